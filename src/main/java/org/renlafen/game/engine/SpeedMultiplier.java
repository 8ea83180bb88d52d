/*
 * Holds per-axis speed factors plus the durations of a fade-in, a full-effect and a fade-out
 * phase, each with a countdown counter that SpeedMultiplierUpdater consumes.
 */
package org.renlafen.game.engine;

public class SpeedMultiplier
{
	float mMultiplierX = 1f;
	float mMultiplierY = 1f;
	float mMultiplierZ = 1f;
	
	float mFadeInTime = 0f;
	float mFadeInCounter = 0;

	float mEffectTime = 0f;
	float mEffectCounter = 0;

	float mFadeOutTime = 0f;
	float mFadeOutCounter = 0;
	
	public void setProperties(float sX, float sY, float sZ)
	{
		mMultiplierX = sX;
		mMultiplierY = sY;
		mMultiplierZ = sZ;
				
		// Restarts the counters from the durations already stored, so an earlier six-argument
		// call, or zero after reset, decides the timing.
		mFadeInCounter = mFadeInTime;
		mEffectCounter = mEffectTime;
		mFadeOutCounter = mFadeOutTime;
	}

	public void setProperties(float sX, float sY, float sZ,float fadeInTime, float effectTime, float fadeOutTime)
	{
		mMultiplierX = sX;
		mMultiplierY = sY;
		mMultiplierZ = sZ;
		
		mFadeInTime = fadeInTime;
		mFadeInCounter = mFadeInTime;

		mEffectTime = effectTime;
		mEffectCounter = mEffectTime;

		mFadeOutTime = fadeOutTime;
		mFadeOutCounter = mFadeOutTime;
	}
	
	void reset()
	{
		mFadeInTime = 0f;
		mFadeInCounter = 0;

		mEffectTime = 0f;
		mEffectCounter = 0;

		mFadeOutTime = 0f;
		mFadeOutCounter = 0;
		
		mMultiplierX = 1f;
		mMultiplierY = 1f;
		mMultiplierZ = 1f;
	}
}
