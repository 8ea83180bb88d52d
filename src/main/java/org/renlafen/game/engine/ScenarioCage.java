/*
 * Animates a cage's six numeric shape parameters and separately switches its material config.
 * tweenTo, called directly or through randomizeNext, takes the current values as the start, sets
 * the targets and restarts the transition counter. step advances that counter along a decelerating
 * curve, and once the tween ends it advances an effect counter. changeToScenarioConfigNg starts an
 * independent timer, and the pending material config replaces the current one on a step after that
 * timer expires. isDone looks only at the tween and effect timers.
 */
package org.renlafen.game.engine;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScenarioCage {
	private static final String TAG = "ScenarioCage";
	
	ScenarioCageConfigNg mNextCageConfigNg;
	ScenarioCageConfigNg mCurrentCageConfigNg;
	
	float mOuterCageSizeWidthFactor = 2.0f;
	float mOuterCageSizeHeightFactor = 4.0f;
	float mOuterCageRotationDesyncFactor = 0.0f;
	float mOuterCageStripeDepthFactorVertical = 0.33f;
	float mOuterCageStripeDepthFactorHorizontal = 0.33f;
	float mOuterCageStripeInterval = 20.0f;
	
	/**
	 * Field initializers run in textual order, so the start and target copies begin equal to the
	 * live values, and steps before any tweenTo interpolate between identical numbers.
	 */
	float mISW = mOuterCageSizeWidthFactor;
	float mISH = mOuterCageSizeHeightFactor;
	float mIRD = mOuterCageRotationDesyncFactor;
	float mISDV = mOuterCageStripeDepthFactorVertical;
	float mISDH = mOuterCageStripeDepthFactorHorizontal;
	float mISI = mOuterCageStripeInterval;

	float mTSW = mISW;
	float mTSH = mISH;
	float mTRD = mIRD;
	float mTSDV = mISDV;
	float mTSDH = mISDH;
	float mTSI = mISI;
	
	/**
	 * The counter starts below the time, so right after construction step runs the no-op tween
	 * first, and the effect counter does not move until 1.0 of dt has passed.
	 */
	float mTransitionTime = 1.0f;
	float mTransitionCounter = 0.0f;
	
	float mEffectTime = 1.0f;
	float mEffectCounter = 0.0f;
	
	float mNgTransitionTime = 1.0f;
	float mNgTransitionCounter = 0.0f;

	float oFraction;
	
	Interpolator mInterpolator = new DecelerateInterpolator();
	ScenarioCageConfigPool mScenarioCageConfigPool = new ScenarioCageConfigPool();
	
	public ScenarioCage() {
		mCurrentCageConfigNg = ScenarioCageConfigPoolNg.getScenarioConfig("focus_none");
	}

	
	
	static final float ROT_DESYNC_MIN = 0.0f;
	static final float ROT_DESYNC_MAX = 0.33f;
	static final float STRIPE_ITVL_MIN = 20f;
	static final float STRIPE_ITVL_MAX = 20f;
	static final float STRIPE_DEPTH_V_MIN = 0.33f;
	static final float STRIPE_DEPTH_V_MAX = 1.5f;
	static final float STRIPE_DEPTH_H_MIN = 0.33f;
	static final float STRIPE_DEPTH_H_MAX = 1.5f;
	static final float WIDTH_FACTOR_MIN = 1f;
	static final float WIDTH_FACTOR_MAX = 2f;
	static final float HEIGHT_FACTOR_MIN = 1f;
	static final float HEIGHT_FACTOR_MAX = 7f;

	
	public void step(double dt) 
	{
		// step for the numeric properties tweening
		if (mTransitionCounter < mTransitionTime) 
		{
			// dt is a double, and the compound assignment narrows it to float. The clamp lands the
			// last step exactly on the time: counter 0.9 plus dt 0.2 with time 1.0 gives 1.0,
			// fraction 1, and every value equals its target.
			mTransitionCounter += dt;
			mTransitionCounter = Math.min(mTransitionCounter, mTransitionTime);
		
			// tween to target numeric properties
			oFraction = mInterpolator.getInterpolation(mTransitionCounter / mTransitionTime);
			mOuterCageRotationDesyncFactor = mIRD + (mTRD - mIRD) * oFraction;
			mOuterCageSizeHeightFactor = mISH + (mTSH - mISH) * oFraction;
			mOuterCageSizeWidthFactor = mISW + (mTSW - mISW) * oFraction;
			mOuterCageStripeDepthFactorHorizontal = mISDH + (mTSDH - mISDH) * oFraction;		
			mOuterCageStripeDepthFactorVertical = mISDV + (mTSDV - mISDV) * oFraction;		
			mOuterCageStripeInterval = mISI + (mTSI - mISI) * oFraction;
		}
		else
		{
			// The effect timer only starts after the tween finishes, so isDone needs the
			// transition time plus the effect time in total.
			mEffectCounter += dt;
			mEffectCounter = Math.min(mEffectCounter, mEffectTime);
		}
		
		// step for the material properties tweening
		if (mNgTransitionCounter < mNgTransitionTime)
		{
			mNgTransitionCounter += dt;
			mNgTransitionCounter = Math.min(mNgTransitionCounter, mNgTransitionTime);
		}
		else if (mNextCageConfigNg != null)
		{
			// This branch is reached only when the counter was already full on entry, so the swap
			// happens one step after the timer expires, and only if a config is pending.
			mCurrentCageConfigNg = mNextCageConfigNg;
			mNextCageConfigNg=null;
		}
	}

	public float getTransitionFractionToNextNgCage()
	{
		// Returns zero while nothing is pending, including after the swap; otherwise the elapsed
		// share, for example 0.25 for counter 0.25 of time 1.0.
		if (mNextCageConfigNg != null)
		{
			return mNgTransitionCounter / mNgTransitionTime;
		}
		else
		{
			return 0;
		}
	}
	
	public boolean isDone()
	{
		return mTransitionCounter >= mTransitionTime && mEffectCounter >= mEffectTime;
	}

	ScenarioCageConfig oScenarioCageConfig;
	/**
	 * With tween false nothing changes; otherwise the pool's sequential getNext supplies the
	 * targets and the effect timer restarts.
	 */
	public void randomizeNext(float transitionTime, float effectTime, boolean tween) 
	{
		if (tween) 
		{
			oScenarioCageConfig = mScenarioCageConfigPool.getNext();

			tweenTo(transitionTime, 
					oScenarioCageConfig.mOuterCageSizeWidthFactor, 
					oScenarioCageConfig.mOuterCageSizeHeightFactor, 
					oScenarioCageConfig.mOuterCageRotationDesyncFactor, 
					oScenarioCageConfig.mOuterCageStripeDepthFactorVertical, 
					oScenarioCageConfig.mOuterCageStripeDepthFactorHorizontal, 
					oScenarioCageConfig.mOuterCageStripeInterval);

			mEffectCounter = 0;
			mEffectTime = effectTime;
		}
	}

	public void tweenTo(float time, float w, float h, float d, float dv, float dh, float i) 
	{
		// The start values are the live, possibly mid-tween parameters, so retargeting continues
		// from the current shape without a jump.
		mTransitionTime = time;
		mTransitionCounter = 0f;
		
		// set initial values
		mISW = mOuterCageSizeWidthFactor;
		mISH = mOuterCageSizeHeightFactor;
		mIRD = mOuterCageRotationDesyncFactor;
		mISDV = mOuterCageStripeDepthFactorVertical;
		mISDH = mOuterCageStripeDepthFactorHorizontal;
		mISI = mOuterCageStripeInterval;
		
		// set target values
		mTSW = w;
		mTSH = h;
		mTRD = d;
		mTSDV = dv;
		mTSDH = dh;
		mTSI = i;
	}



	public void changeToScenarioConfigNg(String cage, float transitionTime) 
	{
		// Calling again before the swap replaces the pending config and restarts the timer. An
		// unknown key makes the map return null, so nothing is pending and no swap occurs.
		mNgTransitionTime = transitionTime;
		mNgTransitionCounter = 0f;

		mNextCageConfigNg = ScenarioCageConfigPoolNg.getScenarioConfig(cage);
	}
	
}
