/*
 * Describes one world of the game: an index, a name, an asset path, a mutable availability flag
 * and an ARGB colour tone. Scores, unlock state and completion are read by walking
 * ConstantsLevels.LEVELS[mWorldIdx] and asking each Level for data through a Context. Colour
 * helpers derive lighter overlay tones from the tone. oLevel and oWorld are scratch fields that
 * getWorldScores and isUnlocked overwrite, so calls on one instance share them.
 */
package org.renlafen.game.engine.level;

import android.content.Context;
import android.graphics.Color;

import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.ConstantsLevels;
import com.zalnonor.returnzero.ConstantsWorlds;

import org.renlafen.game.engine.HighScore;

public class World  
{
	public final int mWorldIdx;
	public final String mName;
	public final String mAssetPath;
	public boolean mAvailable;
	
	Level oLevel;
	World oWorld;
    
    private int[] mLightLevel = {127,160,192,224};
    private int[] mDarkLevel = {127,92,64,32};

	/**The color tone in ARGB format*/
	private final int mColorTone;
	
	public World(int idx, final String name, final String assetPath, boolean availableOnFreeVersion, int colorTone) {
		mWorldIdx = idx;
		mName = name;
		mAssetPath = assetPath;
		mAvailable = availableOnFreeVersion;
		mColorTone = colorTone;
	}
	
	
	public boolean isAvailableInFreeVersion()
	{
		return mAvailable;
	}
	
	public HighScore[] getWorldScores(Context ctx)
	{
		int numLevels = ConstantsLevels.LEVELS[mWorldIdx].length;
		
		HighScore[] highscores = new HighScore[numLevels];
		
		for (int levelIdx = 0; levelIdx < numLevels; levelIdx ++)
		{
			oLevel = ConstantsLevels.LEVELS[mWorldIdx][levelIdx];
			//Gets the score of the current world and level
			highscores[levelIdx] = oLevel.getHighScore(ctx);
			
		}
		
		return highscores;
		
	}
	
	
	public boolean isUnlocked(Context ctx)
	{
		//The first worlds (2 in the free version, 4 otherwise) are always unlocked
		boolean unlocked = true;
		
		// Past this check mWorldIdx is at least 2, so prevWorldIdx below is never negative. The
		// loop runs exactly once, for the world just before this one: world 5 in the full version
		// checks every level of world 4. The free version checks at most that world's first four
		// levels.
		if ((Config.mIsFreeVersion && mWorldIdx < 2) ||
		        (!Config.mIsFreeVersion && mWorldIdx < 4))
    		return unlocked;
		
		//Else get the score of the precedent world
		for (int prevWorldIdx = mWorldIdx-1; prevWorldIdx < mWorldIdx; prevWorldIdx++)
		{
			oWorld = ConstantsWorlds.WORLDS[prevWorldIdx];

			//how many levels to check.
			int maxLvlIdx;
			if(Config.mIsFreeVersion) {
			    maxLvlIdx = Math.min(ConstantsLevels.LEVELS[prevWorldIdx].length, 4);
			}
			else {
			    maxLvlIdx = ConstantsLevels.LEVELS[prevWorldIdx].length;
			}
			
			for (int levelIdx = 0; levelIdx < maxLvlIdx; levelIdx++)
			{
				//Gets the score of the current world and level
				oLevel = ConstantsLevels.LEVELS[prevWorldIdx][levelIdx];
				if (!oLevel.hasMinimumScore(ctx))
					return false;
			}
		}
		
	
		
		return unlocked;
	}
	
	
	/**
	 * Sums rather than averages: three levels at 0.5, 0.8 and 1.0 give 2.3.
	 */
	public float getWorldTotalPercentage(Context ctx)
	{
		float perc = 0;
		
		//for each level, add the best percentage
		for (int levelIdx = 0; levelIdx < ConstantsLevels.LEVELS[mWorldIdx].length; levelIdx++)
		{
			Level level = ConstantsLevels.LEVELS[mWorldIdx][levelIdx];
			perc += level.getHighestPercent(ctx);
		}
		
		
		return perc;
	}

	/**Obtains the color tone in ARGB format*/
	public int getColorTone()
	{
		return mColorTone;
	} 
	
	
	/**
	 * Evaluates to 4 with the shown tables, so valid overlay indices are 0 to 3. A larger index
	 * makes getLighterColorTone throw ArrayIndexOutOfBoundsException.
	 */
	public int getOverlayLevels()
	{
		return Math.min(mLightLevel.length, mDarkLevel.length);
	}
	
	public int getOverlayColorTone(int level)
	{
		return getLighterColorTone(level);
	}
	
	/**
	 * Each channel c becomes L + c/255*(255-L), so 0 maps to L and 255 stays 255, while alpha is
	 * kept. With level 0 (L=127) and red 100: 127 + 0.392*128 ≈ 177.2, cast down to 177.
	 */
	public int getLighterColorTone(int level) {
	    return Color.argb(Color.alpha(mColorTone),
	                      (int)Math.min(255,mLightLevel[level] + (Color.red(mColorTone)/255.f) * (255-mLightLevel[level])),
	                      (int)Math.min(255,mLightLevel[level] + (Color.green(mColorTone)/255.f) * (255-mLightLevel[level])),
	                      (int)Math.min(255,mLightLevel[level] + (Color.blue(mColorTone)/255.f) * (255-mLightLevel[level])));

	}
	
	/**
	 * Channel divided by 255, giving a value from 0 to 1; the three getters below do the same.
	 */
	public float getRedNorm()
	{
		return Color.red(mColorTone)/255.f;
	}
	
	
	
	public float getGreenNorm()
	{
		return Color.green(mColorTone)/255.f;
	}
	
	public float getBlueNorm()
	{
		return Color.blue(mColorTone)/255.f;
	}

	public float getAlphaNorm()
	{
		return Color.alpha(mColorTone)/255.f;
	}
}
