package org.renlafen.game.engine;

import org.renlafen.math.Sigmoid;

/**
 * a SpeedX object is responsible for the calculation of the linear
 * speed along the X axis depending of various parameters such as game
 * difficulty, lane number, etc. 
 * */
public class SpeedX
{
	private static final String TAG = "Speed";

	static final float MIN_MULTIPLIER = 0.00f;
	static final float REG_MULTIPLIER = 1.00f;
	static final float MAX_MULTIPLIER = 1.60f;
	/**
	 * All of this state is static, so it is shared by every caller.
	 */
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
		// Regular speed is alpha*lanes/(1+beta*difficulty). With alpha=beta=1, 4 lanes and
		// difficulty 1 this gives 2.
		mRegularSpeed = mAlpha*((float)noLanes)/(1.0f + mBeta*(float)difficulty);
	
		initializeInternalSigmoid();
	}
    
    public static void applyMultiplier(float gameMultiplier)
    {
    	mGameMultiplier = gameMultiplier;
    	// The rebuild reads mRegularSpeed, so min and max speed stay 0 until init has run.
    	initializeInternalSigmoid();
    }
    
    public static float getMaxMultiplier()
    {
        return MAX_MULTIPLIER*mGameMultiplier;
    }
    
    private static void initializeInternalSigmoid()
    {
    	mMaxSpeed = MAX_MULTIPLIER*mGameMultiplier*mRegularSpeed;
    	mMinSpeed = MIN_MULTIPLIER*mRegularSpeed;

    	// tRegular is ln(p/(1-p)), where p is where the regular multiplier sits between min and
    	// max. At game multiplier 1, p=1/1.6=0.625 and tRegular is about 0.511.
    	// MAX_MULTIPLIER*mGameMultiplier must be above 1, or the logarithm turns infinite or NaN.
    	float tRegular = -(float)Math.log((1/ ((REG_MULTIPLIER-MIN_MULTIPLIER)/(MAX_MULTIPLIER*mGameMultiplier-MIN_MULTIPLIER)  ))-1);	
    	// t2Regular uses the point 7% of the way from regular to max. At game multiplier 1, p is
    	// about 0.651 and t2Regular about 0.625.
    	float t2Regular = -(float)Math.log((1/((0.07f*(MAX_MULTIPLIER*mGameMultiplier-REG_MULTIPLIER)+REG_MULTIPLIER)/(MAX_MULTIPLIER*mGameMultiplier-MIN_MULTIPLIER)))-1);
    	// At game multiplier 1, the scale is (0.625-0.511)/0.3, about 0.379, and the offset is
    	// 1-0.511/0.379, about -0.35.
    	mTScale = ((t2Regular-tRegular)/((MAX_MULTIPLIER*mGameMultiplier-REG_MULTIPLIER)*0.5f*REG_MULTIPLIER));	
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
