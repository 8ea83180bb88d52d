/*
 * Describes one level by its world and level ids, title and asset paths. On each query it loads
 * the stored high score through HighScore.load, keyed by those two ids.
 */
package org.renlafen.game.engine.level;

import android.content.Context;

import org.renlafen.game.engine.HighScore;

public class Level {
	public Level() {
		
	}
	
	public Level(int worldId, int levelId, String title, String imageAssetPath, String path) {
		mWorldId = worldId;
		mLevelId = levelId;
		mTitle = title;
		mImageAssetPath = imageAssetPath;
		mLevelAssetPath = path;
	}
	
	public int mWorldId;
	public int mLevelId;
	public String mTitle;
	public String mLevelAssetPath;
	public String mFilePath;
	public String mImageAssetPath;
	
	public HighScore getHighScore(Context c) {
		return HighScore.load(c, mWorldId, mLevelId);
	}

	/**
	 * True only when a saved score exists and its hasMinimum() is true; no saved score counts as
	 * false.
	 */
	public boolean hasMinimumScore(Context c) {
		HighScore highscore = HighScore.load(c, mWorldId, mLevelId);
		if (highscore != null) {
			if (highscore.hasMinimum()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when no score has been saved for this world and level.
	 */
	public float getHighestPercent(Context c) {
		float highestPercent = 0.0f;
		
		HighScore highscore = HighScore.load(c, mWorldId, mLevelId);

		if (highscore != null) {
			highestPercent = highscore.mPercent;
		}
		
		return highestPercent;
	}

}
