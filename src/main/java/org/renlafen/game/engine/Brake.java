/*
 * Eases the speed factor mBrake linearly toward 0.05 over 333 time units while braking, and back
 * to 1.0 over 666 after release, and totals the time spent braking. Each start or stop begins from
 * the current factor, so switching mid-tween does not jump.
 */
package org.renlafen.game.engine;

import android.view.animation.LinearInterpolator;

public class Brake {
	
	//Braking Dynamics
	float mTBrake = 1.0f;
	float mIBrake = 1.0f;
	float mBrake = 1.0f;
	static final float MAX_BRAKE = 0.05f;
	double mBrakeCounter = 0.0;
	double mBrakeDuration = 1;
	static final double BRAKE_RECOVERY_DURATION = 666.0;
	static final double MAX_BRAKE_DURATION = 333.0;
	double mTotalBrakingTime = 0.0;
	
	boolean mIsBraking = false;
	
	LinearInterpolator mInterpolator;
	
	public Brake() {
		mInterpolator = new LinearInterpolator();
	}
	
	public void startBraking() {
		mTBrake = MAX_BRAKE;
		mIBrake = mBrake;
		
		mBrakeCounter = 0;
		mBrakeDuration = MAX_BRAKE_DURATION;
		mIsBraking = true;
	}

	public void stopBraking() {
		mTBrake = 1.0f;
		mIBrake = mBrake;
		
		mBrakeCounter = 0;
		mBrakeDuration = BRAKE_RECOVERY_DURATION;
		mIsBraking = false;
	}
	
	public boolean isBraking() {
		return mIsBraking;
	}
	
	/**
	 * Maps the factor onto 0 to 1: 1.0 gives 0, 0.05 gives 1, and 0.525 gives 0.5.
	 */
	public float getBrakeFraction() {
		return (1.0f - mBrake) / (1 - MAX_BRAKE);
	}

	public void step(double t) {
		if (mIsBraking) {
			mTotalBrakingTime += t;
		}
		
		if(mBrakeCounter < mBrakeDuration) {
			mBrakeCounter += t;
			mBrakeCounter = Math.min(mBrakeCounter, mBrakeDuration);
						
			mBrake = mIBrake + (mTBrake - mIBrake) * mInterpolator.getInterpolation((float)(mBrakeCounter)/((float)(mBrakeDuration)));
		}
	}	
	
}
