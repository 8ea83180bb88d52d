/*
 * Stores a level with time, highscore-time and percent values, together with a context and an
 * event handler. It creates its own video and sound producers and keeps the layout bounds that
 * setDimensions computes.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.os.Handler;

import org.renlafen.game.engine.level.Level;

public class ScoreMenu 
{
	float mMainMenuElementWidth = 0.0f;
	float mMainMenuElementHeight = 0.0f;
	float mWidthPx;
	float mHeightPx;
	float mCenterX;
	float mCenterY;
	float mCenterZ;
	float mWidth;
	float mHeight;
	float mLeft, mRight, mTop, mBottom, mZNear;
	Context mContext;
	Level mLevel;
	double mTime;
	double mHighscoreTime;
	float mPercent;
	VideoProducer mVideoProducer;
	SoundProducer mSoundProducer;
	Handler mEventHandler;
	
	public ScoreMenu(Context context, Handler handler, Level level, double time, double highscoreTime, float percent) 
	{
		this.mContext = context;
		this.mLevel = level;
		this.mTime = time;
		this.mHighscoreTime = highscoreTime;
		this.mPercent = percent;
		mVideoProducer = new VideoProducer();
		mSoundProducer = new SoundProducer();
		this.mEventHandler = handler;
	}

	public void setDimensions(float wPx, float hPx, float l, float r, float t, float b, float z) {
		// Every world bound is doubled while the pixel sizes are kept as given. For example, l -1,
		// r 1, b -1.5 and t 1.5 give left -2, width 4, height 6 and center (0, 0).
		float adjustment = 2.0f;
		
		mWidthPx = wPx;
		mHeightPx = hPx;
		mHeight = (t - b) * adjustment;
		mWidth = (r - l) * adjustment;
		mLeft = l * adjustment;
		mRight = r * adjustment;
		mTop = t * adjustment;
		mBottom = b * adjustment;
		mCenterX = mLeft +  mWidth * 0.5f;
		mCenterY = mBottom +  mHeight * 0.5f;
		mCenterZ = z*adjustment;
	}
}
