/*
 * Hands out random colors from mColors while avoiding the most recent picks. mHistory is a ring
 * buffer two slots shorter than mColors that holds recent indices. Each call marks those indices
 * unavailable in mHelper and draws a random skip count. It returns the available color reached
 * after skipping that many, and records its index in the ring.
 */
package org.renlafen.game.engine;

import android.util.Log;

import java.util.Arrays;
import java.util.Random;

public class ColorPool {
	
	private static final String TAG = "ColorPool";
	
	public static final ColorFloat WARM_YELLOW = new ColorFloat(1.0f, 0.82353f, 0.102f, 1.33f); //255, 210, 26 #FFD21A
	public static final ColorFloat PURPLE_BLUE = new ColorFloat(0.102f, 0.396f, 1.0f, 1.0f);
	public static final ColorFloat PURPLEISH = new ColorFloat(0.27f, 0.404f, 0.8392f, 1.33f);
	public static final ColorFloat PALE_RED = new ColorFloat(0.8392f, 0.2706f, 0.2706f, 1.33f);
	public static final ColorFloat LIGHT_BLUE = new ColorFloat(0.2706f, 0.8392f, 0.7647f, 1.33f);
	public static final ColorFloat FLUORESCENT_GREEN = new ColorFloat(0.4431f, 0.8392f, 0.7647f, 1.33f);
	public static final ColorFloat LIGHT_GREEN = new ColorFloat(0.5f, 0.8392f, 0.2706f, 1.33f);
	public static final ColorFloat PALE_PINK = new ColorFloat(0.68f, 0.3f, 0.38f, 0.8f);
	public static final ColorFloat PINK_SHOCK = new ColorFloat(0.8902f, 0.2784f, 0.5961f, 1.33f); // 227, 71, 152 #E34798 
	public static final ColorFloat PURPLE = new ColorFloat(0.6196f, 0.3725f, 0.847f, 1.33f);
	public static final ColorFloat PALE_ORANGE = new ColorFloat(0.8f, 0.604f, 0.2157f, 0.85f);
	public static final ColorFloat PINK_TO_PURPLE = new ColorFloat(0.8314f, 0.443f, 0.8079f, 1.33f);
	public static final ColorFloat BLUE_ZOE = new ColorFloat(1.0f, 1.0f, 1.0f, 1.33f);
	public static final ColorFloat SPEEDER_BLUE = new ColorFloat(0.49f, 0.8156f, 0.8823f, 1.33f);
	public static final ColorFloat SPEEDER_RED = new ColorFloat(0.7725f, 0.2196f, 0.1568f, 1.33f);

	/**
	 * The history and helper arrays are sized from this length, so changing it changes how many
	 * recent picks are avoided; the other constants are only drawn if listed here.
	 */
	public static final ColorFloat[] mColors = new ColorFloat[]{
		  PURPLE_BLUE
		, LIGHT_BLUE
		, PALE_PINK
		, PALE_ORANGE
	};

	/**
	 * Starts all zero, so index 0 counts as recently used before the first pick.
	 */
	public int[] mHistory = new int[mColors.length - 2];
	private int mHistoryIdx = 0;
	public int[] mHelper = new int[mColors.length];
	/**
	 * Seeded from the clock, so the sequence differs between runs.
	 */
	Random mRandom = new Random(System.currentTimeMillis());
	
	public ColorPool() {
		Arrays.fill(mHistory, 0);
	}

	int index, skip;
	public ColorFloat getNextRandom() {
		for(index = 0; index < mColors.length; index++) {
			mHelper[index] = index;
		}
				
		for(index = 0; index < mHistory.length; index++) {			
			mHelper[mHistory[index]] = -1;
		}
		
		// With four colors and two history slots, the skip is 0 or 1; when history leaves one
		// color or fewer, the skip falls back to 0.
		if (mColors.length - mHistory.length - 1 > 0) {
			skip = mRandom.nextInt(mColors.length - mHistory.length);
		} else {
			skip = 0;
		}
		Log.i(TAG, "Initial skip: "+skip);
		// Example: history [1, 2] gives helper [0, -1, -1, 3]; skip 0 returns color 0 and skip 1
		// returns color 3, and the chosen index then overwrites the oldest history slot.
		for(index = 0; index < mHelper.length; index++) {
			if (mHelper[index] >= 0) {
				if (skip <= 0) {
					mHistory[mHistoryIdx] = mHelper[index];
					mHistoryIdx = (mHistoryIdx + 1) % mHistory.length;
					Log.i(TAG, "Chosen Idx: "+mHelper[index]);
					return mColors[mHelper[index]];
				} else {
					skip--;
				}
			}
		}
		
		Log.i(TAG, "oSkip: "+skip);
		// Reached only when fewer than skip + 1 colors are available.
		return null;
	}
	
}
