/*
 * Animates one menu item's position, rotation and scale, each in its own channel with a delay, a
 * duration, counters and an interpolator. setPosition stores targets (optionally jumping to them),
 * animate*From sets a channel's start value and restarts it, step advances every channel, and
 * isAnimating reports progress. Counters start equal to their durations, so no channel moves, and
 * no null interpolator is read, until an animate*From call.
 */
package org.renlafen.game.engine;

import android.view.animation.Interpolator;

public class MenuElement {

	//Size
	private float mWidth, mHeight;
	int mTexId = -1;
	int mTextBlurId = -1;
    double mPosDuration = 1.0,
           mPosCounter = 1.0,
           mPosDelayDuration = 1.0,
           mPosDelayCounter = 1.0;
    double mScaleDuration = 1.0,
           mScaleCounter = 1.0,
           mScaleDelayDuration = 1.0,
           mScaleDelayCounter = 1.0;
    double mAngleDuration = 1.0,
           mAngleCounter = 1.0,
           mAngleDelayDuration = 1.0,
           mAngleDelayCounter = 1.0;
    
    //Fractions
    float oFraction;
    
    //Interpolators
    Interpolator mPosInterpolator, mScaleInterpolator, 
                 mAngleInterpolator;

    //Scales
    float mIScaleX = 1.0f,     mIScaleY = 1.0f,     mIScaleZ = 1.0f, //Initial values 
    	  mScaleX = 1.0f, mScaleY = 1.0f, mScaleZ = 1.0f, //Actual values
	      mTScaleX = 1.0f, mTScaleY = 1.0f,    mTScaleZ = 1.0f, //Target values
	      mOffsetScaleX = 0f, mOffsetScaleY = 0f, mOffsetScaleZ = 0f; 
	
    //Positioning
    float mIX = 0f,          mIY = 0f,      mIZ = 0f,
    	  mX = 0f, mY = 0f, mZ = 0f,
          mTX = 0f, mTY = 0f,   mTZ = 0f,
          mOffsetX = 0f, mOffsetY = 0f, mOffsetZ = 0f;
    
    //Rotation
    float mIAngleX = 0f,     mIAngleY = 0f,     mIAngleZ = 0f,
	  	  mAngleX = 0f, mAngleY = 0f, mAngleZ = 0f,
	  	  mTAngleX = 0f, mTAngleY = 0f,    mTAngleZ = 0f,
	  	  mOffsetAngleX = 0f, mOffsetAngleY = 0f, mOffsetAngleZ = 0f;
	
	
	
	  	  
	public void setSize(float pWidth, float pHeight)
	{
		mWidth = pWidth;
		mHeight = pHeight;
	}
	
    /**
     * The box is axis-aligned around the current animated position, with strict comparisons so
     * edges miss. For example, width 2 at mX = 5 accepts x in (4, 6).
     */
    public boolean isTouchInside(float pX, float pY)
    {
    	return (Math.abs(pX - mX) < (mWidth * 0.5f)) &&
    	       (Math.abs(pY - mY) < (mHeight * 0.5f));
    }

    
    public void setPosition(float pX, float pY, float pZ, 
    						boolean pForceResult)
    {
    	setPosition(pX, pY, pZ, 1.f, 1.f, 1.f, 
    			0f, 0f, 0f, 
    			pForceResult);
    }
	
	/**
	 * Without forcing, only targets change. Current values then move only while that channel's
	 * animation is running, so a target set after the animation has finished stays unreached.
	 */
	public void setPosition(float pX, float pY, float pZ, 
	 		                float pScaleX, float pScaleY, float pScaleZ,
	 		                float pAngleX, float pAngleY, float pAngleZ,
	 		                boolean pForceResult)
	{
		// Set targets; apply them at once when forced
		mTX = pX;
		mTY = pY;
		mTZ = pZ;
		if (pForceResult) 
		{
			mX = pX;
			mY = pY;
			mZ = pZ;	
		}
		mTScaleX = pScaleX;
		mTScaleY = pScaleY;
		mTScaleZ = pScaleZ;
		if (pForceResult) 
		{
			mScaleX = pScaleX;
			mScaleY = pScaleY;
			mScaleZ = pScaleZ;	
		}
		mTAngleX = pAngleX;
		mTAngleY = pAngleY;
		mTAngleZ = pAngleZ;
		if (pForceResult) 
		{
			mAngleX = pAngleX;
			mAngleY = pAngleY;
			mAngleZ = pAngleZ;	
		}
	}
	
	/**
	 * Resets both counters so the delay runs first. With pDuration 0 the animation branch never
	 * runs, and the position stays at the start instead of reaching the target.
	 */
	public void animatePositionFrom(float pX, float pY, float pZ,
			                        double pDuration, double pDelay, 
			                        Interpolator pInterpolator)
	{
		mIX = pX;
		mIY = pY;
		mIZ = pZ;
		mX = pX;
		mY = pY;
		mZ = pZ;
		mPosDuration = pDuration;
		mPosCounter = 0;
		mPosDelayDuration = pDelay;
		mPosDelayCounter = 0;
		mPosInterpolator = pInterpolator;
	}
	
	/**
	 * Ranges from 0 to 1 because step clamps the counter; it is 1 before any animation, and NaN
	 * after animatePositionFrom with duration 0.
	 */
	public float getInFraction()
	{
		return (float) (mPosCounter / mPosDuration);
	}
	
	public void animateAngleFrom(float pAngleX, float pAngleY, float pAngleZ,
            					 double pDuration, double pDelay, 
            					 Interpolator pInterpolator)
	{
		mAngleX = pAngleX;
		mAngleY = pAngleY;
		mAngleZ = pAngleZ;
		mIAngleX = pAngleX;
		mIAngleY = pAngleY;
		mIAngleZ = pAngleZ;
		mAngleDuration = pDuration;
		mAngleCounter = 0;
		mAngleDelayDuration = pDelay;
		mAngleDelayCounter = 0;
		mAngleInterpolator = pInterpolator;
	}
	
	public void animateScaleFrom(float pScaleX, float pScaleY, float pScaleZ,
                                 double pDuration, double pDelay, 
                                 Interpolator pInterpolator)
	{
		mScaleX = pScaleX;
		mScaleY = pScaleY;
		mScaleZ = pScaleZ;
		mIScaleX = pScaleX;
		mIScaleY = pScaleY;
		mIScaleZ = pScaleZ;
		mScaleDuration = pDuration;
		mScaleCounter = 0;
		mScaleDelayDuration = pDelay;
		mScaleDelayCounter = 0;
		mScaleInterpolator = pInterpolator;
	}
	
	/**
	 * Each channel spends a step either on its delay or on its motion, never both. The overshoot
	 * of a finished delay is dropped by the clamp: with a 100 delay and steps of 60, the motion
	 * starts on the third step.
	 */
	public void step(double pStep)
	{
		//position
		if (mPosDelayCounter < mPosDelayDuration) {
			mPosDelayCounter += pStep;
			mPosDelayCounter = Math.min(mPosDelayCounter, mPosDelayDuration);
		}
		else if (mPosCounter < mPosDuration) {
		 	mPosCounter += pStep;
		 	// Clamping makes the final fraction exactly 1, so interpolators that map 1 to 1 land
		 	// exactly on the target.
		 	mPosCounter = Math.min(mPosCounter, mPosDuration);
		 	
		 	// oFraction is scratch space shared by all three channels and is overwritten by each.
		 	oFraction = mPosInterpolator.getInterpolation((float) (mPosCounter / mPosDuration));
		 	mX = mIX + (mTX - mIX) * oFraction;
		 	mY = mIY + (mTY - mIY) * oFraction;
		 	mZ = mIZ + (mTZ - mIZ) * oFraction;
		 }
		//angles
		if (mAngleDelayCounter < mAngleDelayDuration) {
			 mAngleDelayCounter += pStep;
			 mAngleDelayCounter = Math.min(mAngleDelayCounter, mAngleDelayDuration);
		}
		else if (mAngleCounter < mAngleDuration) {
			 mAngleCounter += pStep;
			 mAngleCounter = Math.min(mAngleCounter, mAngleDuration);
			 oFraction = mAngleInterpolator.getInterpolation((float) (mAngleCounter / mAngleDuration));
			 mAngleX = mIAngleX + (mTAngleX - mIAngleX) * oFraction;
			 mAngleY = mIAngleY + (mTAngleY - mIAngleY) * oFraction;
			 mAngleZ = mIAngleZ + (mTAngleZ - mIAngleZ) * oFraction;
		 }
		//scale
		if (mScaleDelayCounter < mScaleDelayDuration) {
			 mScaleDelayCounter += pStep;
			 mScaleDelayCounter = Math.min(mScaleDelayCounter, mScaleDelayDuration);
		}
		else if (mScaleCounter < mScaleDuration) {
			 mScaleCounter += pStep;
			 mScaleCounter = Math.min(mScaleCounter, mScaleDuration);
			 oFraction = mScaleInterpolator.getInterpolation((float) (mScaleCounter / mScaleDuration));
			 mScaleX = mIScaleX + (mTScaleX - mIScaleX) * oFraction;
			 mScaleY = mIScaleY + (mTScaleY - mIScaleY) * oFraction;
			 mScaleZ = mIScaleZ + (mTScaleZ - mIScaleZ) * oFraction;
		 }
	}
	
	/**
	 * Delays are ignored here, but during a delay the counter is 0, so a channel with a positive
	 * duration still counts as animating.
	 */
	public boolean isAnimating()
	{
		return mPosCounter < mPosDuration ||
		       mAngleCounter < mAngleDuration ||
		       mScaleCounter < mScaleDuration; 
	}
}
