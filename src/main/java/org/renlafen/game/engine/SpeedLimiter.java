/*
 * Keeps a DynamicElement inside a rectangle. X bounds brake its horizontal speed near an edge and
 * push it back once it crosses. Y bounds clamp the target Y of its accelerometer driver. Each axis
 * acts only after its set...Bounds call, and boundSpeed and boundPosition run the enabled axes and
 * report whether anything changed. The o-prefixed fields are scratch values that every call
 * overwrites.
 */
package org.renlafen.game.engine;

import android.util.Log;

public class SpeedLimiter {
	private final static String TAG = null; 
	
	boolean mBoundX = false;
	float mLeftX = 0;
	float mRightX = 0;
	float mBoundXRange = 0;
	
	boolean mBoundY = false;
	float mTopY = 0;
	float mBottomY = 0;
	float mBoundYRange = 0;
	
	DynamicDriverAccelerometer oAccDriver;
	float oXDiff;
	boolean oOverallChanged;
	boolean oChanged;
	
	public SpeedLimiter() {
	}
	
	public void setXPositionBounds(float vLeftXBound, float vRightXBound, float vRange) {
		mBoundX = true;
    	mLeftX = vLeftXBound;
    	mRightX = vRightXBound;
    	mBoundXRange = vRange;
    	if (vRange > (vRightXBound - vLeftXBound)*0.5f) {
    		Log.i(TAG, "RANGE IS BIGGER THAN HALF OF THE 'TABLE' SIZE");
    	}	
	}
	
	public void setYPositionBounds(float vTopYBound, float vBottomYBound, float vRange) {
		mBoundY = true;
		mTopY = vTopYBound;
		mBottomY = vBottomYBound;
		mBoundYRange = vRange;
    	if (vRange > (vTopYBound - vBottomYBound)*0.5f) {
    		Log.i(TAG, "RANGE IS BIGGER THAN HALF OF THE 'TABLE' SIZE");
    	}	
	}
	
	public void disableXPositionBounds() {
		mBoundX = false;
	}
	
	public boolean boundSpeed(DynamicElement e) {
		oOverallChanged = false;
		if(mBoundX && boundXSpeed(e)) oOverallChanged = true;
		if(mBoundY && boundYSpeed(e)) oOverallChanged = true;
		return oOverallChanged;
	}
	
	public boolean boundPosition(DynamicElement e) {
		oOverallChanged = false;
		if(mBoundX && boundXPosition(e)) oOverallChanged = true;
		if(mBoundY && boundYPosition(e)) oOverallChanged = true;
		return oOverallChanged;
	}
	
	private boolean boundXPosition(DynamicElement e) {
		oChanged = false;
		// Check x bounds of table
		oXDiff = e.mBounds.x1 - mLeftX;	
		// A negative gap means the left edge is past mLeftX; e.g. mLeftX 0 and x1 -2 give -2, so
		// the element moves 2 to the right.
		if(oXDiff < 0) {
			e.moveX(-oXDiff);
			oChanged = true;
		}
		
		oXDiff = mRightX - e.mBounds.x2;		
		// e.g. mRightX 10 and x2 12 give -2, moving the element 2 to the left.
		if(oXDiff < 0) {
			e.moveX(oXDiff);
			oChanged = true;
		}
		
		return oChanged;
	}
	
	private boolean boundXSpeed(DynamicElement e) {
		oChanged = false;
		// Check x bounds of table
		oXDiff = e.mBounds.x1 - mLeftX;	
		// Distance from the left edge in units of the braking range; with a range of 0 the
		// quotient is infinite or NaN and the branch never runs.
		oXDiff /= mBoundXRange;
		if(oXDiff < 1f && oXDiff >=0) {
			// exp(1-d)/e equals exp(-d), so the factor is 0.1 at d=0, about 0.49 at d=0.5 and
			// about 0.73 near d=1, whatever the direction of motion.
			e.speedX *= 1.1 - Math.exp(1-oXDiff)/Math.E;  
			oChanged = true;
		}
		
		oXDiff = mRightX - e.mBounds.x2;		
		oXDiff /= mBoundXRange;
		if( oXDiff < 1f && oXDiff >= 0) { 
			e.speedX *= 1.1 - Math.exp(1-oXDiff)/Math.E;  
			oChanged = true;
		}
		
		return oChanged;
	}
	
	private boolean boundYPosition(DynamicElement e) {
		oChanged = false;
		// Check y bounds of table
		oAccDriver = e.getAccelerometerDriver();
		if(oAccDriver != null) {
			// Keeps the target Y at least 0.5 inside mBottomY and mTopY, and each clamp also
			// restarts the driver's target timer.
			if(oAccDriver.mTargetY < mBottomY + 0.5f) {
				oAccDriver.setTargetY(mBottomY + 0.5f);
				oAccDriver.resetTargetYTimer();
			}
			if(oAccDriver.mTargetY > mTopY - 0.5f) {
				oAccDriver.setTargetY(mTopY - 0.5f);
				oAccDriver.resetTargetYTimer();
			}
		}
		
		return oChanged;
	}
	
	private boolean boundYSpeed(DynamicElement e) {
		
		return false;
	}
	
}
