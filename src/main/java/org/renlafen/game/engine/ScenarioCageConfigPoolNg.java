/*
 * Provides four material configs, found by string key through the static getScenarioConfig, which
 * ScenarioCage uses. An instance can also hand them out through getNext and getNextRandom, which
 * share a one-slot history and the current index, built the same way as in the shape pool.
 */
package org.renlafen.game.engine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class ScenarioCageConfigPoolNg {
	public static final ScenarioCageConfigNg FOCUS_ALL = new ScenarioCageConfigNg(1, 1);
	public static final ScenarioCageConfigNg FOCUS_SIDE = new ScenarioCageConfigNg(1, 0);
	public static final ScenarioCageConfigNg FOCUS_TOP = new ScenarioCageConfigNg(0, 1);
	public static final ScenarioCageConfigNg FOCUS_NONE = new ScenarioCageConfigNg(0, 0);
	
	public static final ScenarioCageConfigNg[] mCages = new ScenarioCageConfigNg[] {
		FOCUS_NONE,
		FOCUS_SIDE,
		FOCUS_TOP,
		FOCUS_ALL,
	};
	
	/**
	 * Double-brace initialization creates an anonymous HashMap subclass, which is Serializable and
	 * so declares its own serialVersionUID.
	 */
	public static final HashMap<String, ScenarioCageConfigNg> mCageMap = new HashMap<String, ScenarioCageConfigNg>() {
		private static final long serialVersionUID = 1L;
		{
		    put("focus_all", FOCUS_ALL);
		    put("focus_side", FOCUS_SIDE);
		    put("focus_top", FOCUS_TOP);
		    put("focus_none", FOCUS_NONE);
		}
	};

	private int mCurrentConfigIdx = -1;
	int oIdx;
	int oSkip;
	
	// Only the last cage is remembered, so getNextRandom picks among the other three.
	public int[] mHistory = new int[1];
	private int mHistoryIdx = 0;
	public int[] mHelper = new int[mCages.length];
	Random mRandom = new Random(System.currentTimeMillis());

	public static ScenarioCageConfigNg getScenarioConfig(String cage)
	{
		// Keys must match exactly, and any other string, including a different letter case,
		// returns null.
		return mCageMap.get(cage);
	}
	
	public ScenarioCageConfigPoolNg() {
		Arrays.fill(mHistory, 0);
	}
	
	public ScenarioCageConfigNg getNextRandom() {		
		// flag all the cages as possible choices
		for (oIdx = 0; oIdx < mCages.length; ++oIdx) {
			mHelper[oIdx] = oIdx;
		}

		// exclude from the set a subset of the most recently used cages
		for (oIdx = 0; oIdx < mHistory.length; ++oIdx)
		{
			// Before any pick the history holds 0, so FOCUS_NONE is excluded from the first random
			// choice.
			mHelper[mHistory[oIdx]] = -1;
		}

		// just to be careful
		if (mCages.length - mHistory.length - 1 > 0) {
			// With one index excluded, oSkip is 0 to 2 and selects among the three remaining
			// configs.
			oSkip = mRandom.nextInt(mCages.length - mHistory.length);
		} else {
			oSkip = 0;
		}

		for (oIdx = 0; oIdx < mHelper.length; ++oIdx) {
			if (mHelper[oIdx] >= 0) {
				if (oSkip <= 0) {
					mHistory[mHistoryIdx] = mHelper[oIdx];
					mCurrentConfigIdx = mHelper[oIdx];
					// lets update our history to make sure this cage isn't selected 
					mHistoryIdx = (mHistoryIdx+1) % mHistory.length;
					return mCages[mHelper[oIdx]];
				} else {
					oSkip--;
				}
			}
		}

		return null;
	}

	public ScenarioCageConfigNg getNext() {
		// The sequence runs 0, 1, 2, 3 and then alternates 2, 3, 2, 3, so FOCUS_NONE and
		// FOCUS_SIDE are served only once.
		if (mCurrentConfigIdx < (mCages.length - 1)) {
			mCurrentConfigIdx = (mCurrentConfigIdx + 1) % mCages.length;
		} else {
			mCurrentConfigIdx = 2;
		}
		
		mHistory[mHistoryIdx] = mCurrentConfigIdx;
		mHistoryIdx  = (mHistoryIdx+1) % mHistory.length;
		
		return mCages[mCurrentConfigIdx];
	}
}
