/*
 * Animates a width and a height from start to target values in two phases, then runs a fade-out
 * timer. start sets the values and restarts both counters. step advances the shrink counter,
 * advances the fade-out counter once the shrink counter is full, and recomputes the size. isActive
 * stays true until both timers finish.
 */
package org.renlafen.game.engine;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;

public class Shrinker {
	float mIW;
	float mIH;
	
	float mTW;
	float mTH;

	float mW;
	float mH;

	/**
	 * The counters begin equal to their times, so before start is called the shrinker is already
	 * inactive.
	 */
	float mCounter = 1.0f;
	float mTime = 1.0f;
	
	float mFadeOutCounter = 1.0f;
	float mFadeOutTime = 1.0f;
	
	float INTERMEDIATE_LEVEL_1 = 0.6f;
	float INTERMEDIATE_LEVEL_2 = 1.0f;

	float mFraction;
	Interpolator mInterpolator = new AnticipateInterpolator();
	
	public void start(float time, float fadeOutTime, float iw, float ih, float tw, float th)
	{
		mW = iw;
		mIW = iw;
		mTW = tw;
		
		mH = ih;
		mIH = ih;
		mTH = th;
		
		mTime = time;
		mCounter = 0.0f;
		
		mFadeOutTime = fadeOutTime;
		mFadeOutCounter = 0.0f;
	}
	
	public void step(double dt) {
		if (mCounter < mTime) {
			mCounter += dt;
			mCounter = Math.min(mTime, mCounter);
		}
		else
		{
			if (mFadeOutCounter < mFadeOutTime)
			{
				mFadeOutCounter += dt;
				mFadeOutCounter = Math.min(mFadeOutTime, mFadeOutCounter);
			}
		}
		
		mFraction = mCounter / mTime;
		
		// Over the first 60% of the time the height moves 80% of the way to its target and then
		// holds, while the width moves over the remaining 40%. At fraction 1 both snap to their
		// targets. The anticipate curve dips below zero first, so each size briefly moves away
		// from its target.
		if (mFraction < INTERMEDIATE_LEVEL_1) {
			mH = mIH + (0.8f) * (mTH - mIH) * mInterpolator.getInterpolation(mFraction / INTERMEDIATE_LEVEL_1);
		} else {
			if (mFraction < INTERMEDIATE_LEVEL_2) {
				mW = mIW + (1.0f) * (mTW - mIW) * mInterpolator.getInterpolation((mFraction - INTERMEDIATE_LEVEL_1) / (INTERMEDIATE_LEVEL_2 - INTERMEDIATE_LEVEL_1));
			} else {
				mH = mTH;
				mW = mTW;
			}
		}

		// The field is overwritten with the curved overall progress for callers to read.
		mFraction = mInterpolator.getInterpolation(mCounter / mTime);
	}

	public boolean isDone()
	{
		return !isActive();
	}
	
	public boolean isActive()
	{
		return mCounter < mTime || mFadeOutCounter < mFadeOutTime;
	}
}
