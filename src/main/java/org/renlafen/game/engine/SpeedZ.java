package org.renlafen.game.engine;

import org.renlafen.math.Sigmoid;

/* SpeedZ
 * A class responsible for the calculation of the Z component of speed.
 * 
 * */
public class SpeedZ
{
	private static final String TAG = "Speed";

	/**
	 * These values are not final. A change takes effect only at the next init or applyMultiplier.
	 */
	static float MIN_MULTIPLIER = 0.33f;
	static float REG_MULTIPLIER = 1.00f;
	static float MAX_MULTIPLIER = 2.25f;
	static float mGameMultiplier = 1.0f;
	
	static float mRegularSpeed = 0;
	static float mMaxSpeed = 0;
	static float mMinSpeed = 0;
	static float mAlpha = 1;
	static float mBeta = 1;
	
	static float mTOffset = 0;
	static float mTScale = 0;
	
	static Sigmoid mSigmoid = null;

    
	public static void init(int noLanes, int difficulty)
	{
		mRegularSpeed = mAlpha*((float)noLanes)/(1.0f + mBeta*(float)difficulty);
	
		initializeInternalSigmoid();
	}
	
    public static void applyMultiplier(float gameMultiplier)
    {
    	mGameMultiplier = gameMultiplier;
    	initializeInternalSigmoid();
    }
    
    public static float getMaxMultiplier()
    {
        return mGameMultiplier*MAX_MULTIPLIER;
    }
    
    private static void initializeInternalSigmoid()
    {
    	mMaxSpeed = mGameMultiplier*MAX_MULTIPLIER*mRegularSpeed;
    	mMinSpeed = MIN_MULTIPLIER*mRegularSpeed;

    	// At game multiplier 1 the span is 2.25-0.33=1.92, p=0.67/1.92, about 0.349, and tRegular
    	// is about -0.624.
    	float tRegular = -(float)Math.log((1/ ((REG_MULTIPLIER-MIN_MULTIPLIER)/(MAX_MULTIPLIER*mGameMultiplier-MIN_MULTIPLIER)  ))-1);	
    	// At game multiplier 1 this is ln(0.395/0.605), about -0.428.
    	float t2Regular = -(float)Math.log((1/((0.07f*(MAX_MULTIPLIER*mGameMultiplier-REG_MULTIPLIER)+REG_MULTIPLIER-MIN_MULTIPLIER)/(MAX_MULTIPLIER*mGameMultiplier-MIN_MULTIPLIER)))-1);
    	// 1f matches the REG_MULTIPLIER used in SpeedX only while REG_MULTIPLIER stays 1. At game
    	// multiplier 1 the scale is about 0.195/0.625=0.31 and the offset about 3.0.
    	mTScale = ((t2Regular-tRegular)/((MAX_MULTIPLIER*mGameMultiplier-1f)*0.5f*REG_MULTIPLIER));	
    	mTOffset = REG_MULTIPLIER-(tRegular/mTScale);
    	
    	mSigmoid = new Sigmoid(MIN_MULTIPLIER, MAX_MULTIPLIER*mGameMultiplier-MIN_MULTIPLIER, mTScale, mTOffset);
    }
    
    public static boolean isInitialized()
    {
    	return (mSigmoid != null);
    }
    
    /**
	 * Calculates the transformation specified by the sigmoid function.
	 * Returns 0 while the sigmoid has not been initialized.
	 */
	public static float transformSigmoid(float speed) {
		return (mSigmoid != null) ? mSigmoid.getValue( speed) : 0f;
	}

}
