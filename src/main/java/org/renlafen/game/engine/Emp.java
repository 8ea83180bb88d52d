/*
 * Clears slowdown obstacles near a position by starting their shrink animation, and reports how
 * many it started.
 */
package org.renlafen.game.engine;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class Emp {
	
	private static final String TAG = "Emp";

	static final int EMP_TIME = 750;
	
	static float mMaxZ = 400;
	
	Interpolator mInterpolator;
	
	final static float W_FACTOR = 0;
	final static float H_FACTOR = 0;
	final static int FADE_OUT_TIME = 150;
	
	public Emp() {
		mInterpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Checks every element of each used group. An element counts if it is less than 400 ahead of z
	 * (elements behind count too) and slows with a multiplier strictly between minZ and 1.
	 * Example: z at 100, an element at 450 with multiplier 0.5 and minZ 0.2 counts.
	 */
	public static int destroyObstacles(float z, float minZ, ElementGroupPool elementList) {
		int count = 0;
		
		int length = elementList.usedCount();
		
		for(int i = 0; i < length; i++) {
			Log.i(TAG, "idx: " + i);
			ElementGroup eg = elementList.getElementGroup(i);
			Log.i(TAG, "idx2: " + i);
			for(int j = 0; j < eg.mElementList.size(); j++) {
				Element e = eg.mElementList.get(j);
				float ez = e.mCenterZ;
				
				if(
					(ez - z) < mMaxZ
					&& e.multipliesSpeed()
					&& e.mSpeedMultiplierGenerator.mSpeedMultiplier.mMultiplierZ < 1
					&& e.mSpeedMultiplierGenerator.mSpeedMultiplier.mMultiplierZ > minZ
				) {
					Log.i(TAG, "Multiplier: " + e.mSpeedMultiplierGenerator.mSpeedMultiplier.mMultiplierZ);
					count++;
					e.startShrinking(EMP_TIME, FADE_OUT_TIME, W_FACTOR, H_FACTOR);
				}
			}
		}
		
		return count;
	}
}
