/*
 * Tracks a speed multiplier that an owner element applies to another element. The multiplier eases
 * from 1 down to a target over the fade-in time, holds there, then eases back to 1 over the
 * fade-out time once mShouldFadeOut is true. Callers set the owner and properties, call step every
 * tick with the elapsed time, and read mSpeedMultiplication and the returned state.
 */
package org.renlafen.game.engine;

public class GelloEffect {

	static final int STATE_FADE_IN 	= 0;
	static final int STATE_NORMAL 	= 1;
	static final int STATE_FADE_OUT = 2;
	static final int STATE_DONE 	= 3;

	static final float SMOOTH = 0.5f;

	Element mOwnerElement = null;
	float mTSpeedMultiplication = 0.0f;
	float mSpeedMultiplication = 1.0f;
	float mFadeInTime = 1.0f;
	float mFadeOutTime = 1.0f;
	float mFadeInCounter = 0.0f;
	float mFadeOutCounter = 0.0f;
	boolean mShouldFadeOut = false;

	public GelloEffect(){
	}

	public void setOwnerElement(Element element){
		mOwnerElement = element;
	}

	public boolean isInitialized(){
		return (mOwnerElement!=null);
	}

	public void setProperties(float tSpeedMultiplication, float fadeIn, float fadeOut){
		mTSpeedMultiplication = tSpeedMultiplication;
		mFadeInTime = fadeIn;
		mFadeOutTime = fadeOut;
	}

	public boolean isStillInsideGello(Element vehicle){
		// The vehicle must overlap the owner on x with a SMOOTH margin on both edges, have z1
		// before the owner's z2, and have its vertical centre within a fixed threshold of the
		// owner's.
		if (vehicle.mBounds.x1 < mOwnerElement.mBounds.x2-SMOOTH
				&&  vehicle.mBounds.x2 > mOwnerElement.mBounds.x1+SMOOTH
				&&  vehicle.mBounds.z1 < mOwnerElement.mBounds.z2
				&&  Math.abs(vehicle.mCenterY - mOwnerElement.mCenterY) < 0.8300000131130219){
			return true;
		}
		return false;
	}

	public int step(double t){
		// Fade-in takes priority, so fade-out can only start once fade-in has finished.
		if (mFadeInCounter < mFadeInTime){
			fadeIn(t);
			return STATE_FADE_IN;
		} else if (mShouldFadeOut && mFadeOutCounter < mFadeOutTime){
			fadeOut(t);
			return STATE_FADE_OUT;
		}
		return (!mShouldFadeOut ? STATE_NORMAL : STATE_DONE);
	}

	public boolean isFadingIn(){
		return (mFadeInCounter < mFadeInTime);
	}

	public boolean isFadingOut(){
		return (mShouldFadeOut && mFadeOutCounter < mFadeOutTime);
	}

	public boolean hasFadedOut(){
		return (mFadeInCounter >= mFadeInTime && mFadeOutCounter >= mFadeOutTime);
	}

	public void fadeIn(double t){
		mFadeInCounter += t;
		// Example: target 0.4, fade-in 1.0 and counter 0.5 give 1 - 0.6*0.5 = 0.7. The min holds
		// the value at the target once the counter passes the fade time.
		mSpeedMultiplication = 1 - (1 - mTSpeedMultiplication)*Math.min(1.0f, mFadeInCounter/mFadeInTime);
	}

	public void fadeOut(double t){
		mFadeOutCounter += t;
		// Mirrors fadeIn, rising from the target back to 1. Example: target 0.4 at half-way gives
		// 0.4 + 0.6*0.5 = 0.7.
		mSpeedMultiplication = mTSpeedMultiplication + (1 - mTSpeedMultiplication)*Math.min(1.0f, mFadeOutCounter/mFadeOutTime);
	}

	void reset() {
		// With both times at zero, the effect counts as not fading in until setProperties supplies
		// new times.
		mFadeInTime = 0.0f;
		mFadeInCounter = 0.0f;
		mFadeOutTime = 0.0f;
		mFadeOutCounter = 0.0f;

		mSpeedMultiplication = 1.0f;
		mTSpeedMultiplication = 1.0f;
		mShouldFadeOut = false;
	}
}
