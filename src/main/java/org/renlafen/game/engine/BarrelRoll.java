package org.renlafen.game.engine;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class BarrelRoll {
	private static final String TAG = "BarrelRoll";
	
	float mIX;
	float mTX;
	float mX;
	float mTime;
	float mCounter;
	
	float mFadeOutCounter;
	float mFadeOutTime;
	
	Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	
	static final int ROLL_TIME = 200;
	static final int FADE_OUT_TIME = 500;
	
	/**
	 * Both counters start full, so a new instance is inactive until startBarrelRoll.
	 */
	public BarrelRoll() {
		mCounter = mTime = ROLL_TIME;
		mFadeOutCounter = mFadeOutTime = FADE_OUT_TIME;
	}
	
	private void start(float time, float ix, float tx) {
		mIX = ix;
		mTX = tx;
		mTime = time;
		mCounter = 0;
		
		mFadeOutTime = FADE_OUT_TIME;
		mFadeOutCounter = 0;
	}
	
	/**
	 * The roll phase runs first, and the fade-out only advances once the roll has finished. Both
	 * are clamped so they never overshoot.
	 */
	public void step(double t) {
		if(mCounter < mTime) {
			mCounter += t;
			mCounter = Math.min(mTime, mCounter);
		} else {
			if (mFadeOutCounter < mFadeOutTime) {
				mFadeOutCounter += t;
				mFadeOutCounter = Math.min(mFadeOutTime, mFadeOutCounter);
			}
		}
	}

	public boolean isDone() {
		return !isActive();
	}

	/**
	 * True only during the roll phase. When mCounter reaches mTime this becomes false, even while
	 * the fade-out is still counting.
	 */
	public boolean isActive() {
		return (mCounter < mTime) && (mFadeOutCounter < mFadeOutTime);
	}
	
	public void startBarrelRoll(DynamicElement vehicle, Element objective) {
		//Set the x left & right so that when it passes the carros
		start(ROLL_TIME, vehicle.mCenterX, objective.mCenterX);
	}

	public float getX() {
		//Gives the interplated X coordenate according to transition time and percentage of objective passage
		return mIX + (mTX - mIX) * (mInterpolator.getInterpolation(mCounter/mTime));
	}
	
	/**
	 * Rises to 180 in the direction of travel, which is negative when moving left.
	 */
	public float getAngle() {
		return Math.signum(mTX - mIX) * 180f * mInterpolator.getInterpolation(mCounter/mTime); 
	}

	/**
	 * Returns the first element, in pool order, whose z speed multiplier exceeds 1 and that lies
	 * more than 5 units beyond playerZ. Returns null if none exists.
	 */
	public static Element findNextBarrelRollElement(float playerZ, ElementGroupPool elementGroupPool) {
		ElementGroup eg;
		Element e;

		int used = elementGroupPool.usedCount();
		for(int idx = 0; idx < used; idx++) {
			Log.i(TAG, "idx: " + idx);
			eg = elementGroupPool.getElementGroup(idx);
			Log.i(TAG, "idx2: " + idx);
			for(int idx2 = 0; idx2 < eg.mElementList.size(); idx2++) {
				e = eg.mElementList.get(idx2);
			
				//Accelerator fences
				float ez = e.mCenterZ;
				if (e.multipliesSpeed()
					&& e.mSpeedMultiplierGenerator.mSpeedMultiplier.mMultiplierZ > 1.0f
					&& ez > 5f + playerZ
				) {
					return e;
				}
			}
		}
		
		return null;
	}

}
