package org.renlafen.math;

public class Sigmoid 
{
	@SuppressWarnings("unused")
        private static final String TAG = "Sigmoid";
	
    float mMin = 0;
    float mRange = 0;
    float mTScale = 0;
    float mTOffset = 0;
    
    public Sigmoid(float min, float range, float scale, float offset)
    {
        mMin = min;
        mRange = range;
        mTScale = scale;
        mTOffset = offset;
    }
    
    /**
     * Calculates the sigmoid output at the given point
     * @param t input to the sigmoid
     * @return the output of the sigmoid
     */
    public float getValue(float t)
    {
        // The output runs from mMin to mMin+mRange and is exactly midway at t equal to mTOffset. A
        // larger scale gives a steeper rise.
        return (float) (mMin + mRange * 1f/(1.0+Math.exp(-mTScale*(t-mTOffset))));
    }
    
}
