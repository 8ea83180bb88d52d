/*
 * Tracks an RGBA tint that eases from its current value to a target along a decelerating curve,
 * then holds the target for an effect period. step advances the transition first and the effect
 * counter only after it ends, and isDone needs both finished.
 */
package org.renlafen.game.engine;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ColorEngineer {

	private static final String TAG = "ColorEngineer";
	float oFraction;

	//My Colors
	float mR;
	float mG;
	float mB;
	float mA;
	
	float mTR;
	float mTG;
	float mTB;
	float mTA;

	float mIR;
	float mIG;
	float mIB;
	float mIA;

	ColorFloat pickedColor;	
	
	float mTransitionTime;
	float mTransitionCounter;
	float mEffectTime;
	float mEffectCounter;
	
	Interpolator mInterpolator;
	
	/**
	 * Starts at white with zero durations, so it reports done and neutral until the first tween.
	 */
	public ColorEngineer() {
		//Start src colors
		mTR = mTG = mTB = mTA = 1.0f;
		mR = mTR;
		mG = mTG;
		mB = mTB;
		mA = mTA;
		
		mIR = mTR;
		mIG = mTG;
		mIB = mTB;
		mIA = mTA;
		
		mTransitionTime = 0;
		mTransitionCounter = 0;
		mEffectTime = 0;
		mEffectCounter = 0;
		
		mInterpolator = new DecelerateInterpolator();
	}

	public boolean isDone() {
		return (mTransitionCounter >= mTransitionTime) && (mEffectCounter >= mEffectTime);
	}

	public void step(double t) {
		// A zero-length transition never enters this branch, which avoids dividing by zero; only
		// the effect counter advances.
		if (mTransitionCounter < mTransitionTime) {
			mTransitionCounter += t;
			mTransitionCounter = Math.min(mTransitionCounter, mTransitionTime);
			
			oFraction = mInterpolator.getInterpolation(mTransitionCounter/mTransitionTime);
			
			mR = mIR + (mTR - mIR) * oFraction;
			mG = mIG + (mTG - mIG) * oFraction;
			mB = mIB + (mTB - mIB) * oFraction;
			mA = mIA + (mTA - mIA) * oFraction;
		} else {
			mEffectCounter += t;
			mEffectCounter = Math.min(mEffectCounter, mEffectTime);
		}
	}
	
	public void tweenTo(float duration, float effectTime, float r, float g, float b, float a){
		
		mTransitionTime = duration;
		mTransitionCounter = 0.0f;
		mEffectTime = effectTime;
		mEffectCounter = 0.0f;
		// Taking the current color as the start lets a new tween begin mid-transition without a
		// jump.
		mIR = mR;
		mIG = mG;
		mIB = mB;
		mIA = mA;
		
		//Set final Colors
		mTR = r;
		mTG = g;
		mTB = b;
		mTA = a;
	}
	
	public void tweenTo(float duration, float effectTime, ColorPool colorPool) {
		// The pick comes from the pool, which avoids its most recent choices.
		pickedColor = colorPool.getNextRandom();
		tweenTo(duration, effectTime, pickedColor.mR, pickedColor.mG, pickedColor.mB, pickedColor.mA);
	}
	
	public void tweenToNeutral(float duration, float effectDuration) {
		tweenTo(duration, effectDuration, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public boolean isNeutral() {
		// Compares the target color, not the current one, so this is true as soon as
		// tweenToNeutral is called.
		return (mTA == 1.0f) && (mTR == 1.0f) && (mTG == 1.0f) && (mTB == 1.0f);
	}

	public boolean isDoneAndNeutral() {
		return this.isDone() && this.isNeutral(); 
	}
	
}
