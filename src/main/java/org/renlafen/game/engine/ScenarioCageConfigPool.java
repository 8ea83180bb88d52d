/*
 * Holds a fixed list of 25 cage shape configs and hands them out in two ways. getNext walks the
 * list in order, and getNextRandom picks at random among entries absent from a 20-slot ring of
 * recent indexes. Both methods write their choice into that same ring and into the current index,
 * so each call affects later random picks. ScenarioCage draws only from getNext.
 */
package org.renlafen.game.engine;

import java.util.Arrays;
import java.util.Random;

public class ScenarioCageConfigPool {
	public static final float STRIPE_INTERVAL = 20f;

	public static final ScenarioCageConfig STANDARD = new ScenarioCageConfig(
			2.0f, 4f, 0.05f, 0.5f, 0.5f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP1 = new ScenarioCageConfig(
			1.75f, 2.5f, 0.05f, 0.5f, 0.5f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP2 = new ScenarioCageConfig(
			1.33f, 2.5f, 0.05f, 0.5f, 0.5f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP3 = new ScenarioCageConfig(
			1.33f, 2.5f, 0.05f, 0.5f, 1.5f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP4 = new ScenarioCageConfig(
			1.33f, 2.5f, 0.05f, 1.5f, 0.5f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP5 = new ScenarioCageConfig(
			1.33f, 2.5f, 0.05f, 1.2f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP6 = new ScenarioCageConfig(
			1.33f, 4f, 0.05f, 1.2f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP7 = new ScenarioCageConfig(
			1.66f, 4f, 0.05f, 1.2f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP8 = new ScenarioCageConfig(
			1.25f, 7.5f, 0.05f, 1.2f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP9 = new ScenarioCageConfig(
			1.25f, 7.5f, 0.05f, 1f, 1f, STRIPE_INTERVAL);
		
	public static final ScenarioCageConfig STEP10 = new ScenarioCageConfig(
			1.5f, 7.5f, 0.05f, 1f, 1f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP11 = new ScenarioCageConfig(
			2f, 5f, 0.05f, 1f, 1f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP12 = new ScenarioCageConfig(
			4f, 2.5f, 0.05f, 1f, 1f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP13 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.66f, 0.33f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP14 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.4f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP15 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.4f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP16 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.4f, 0.8f, STRIPE_INTERVAL);
	
	public static final ScenarioCageConfig STEP17 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.4f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP18 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1.4f, 0.8f, STRIPE_INTERVAL);

	public static final ScenarioCageConfig STEP19 = new ScenarioCageConfig(
			2f, 3.5f, 0.05f, 1f, 1f, STRIPE_INTERVAL);


	public static final ScenarioCageConfig STEP20 = new ScenarioCageConfig(
			1.2f, 10f, 0.05f, 1f, 1f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP21 = new ScenarioCageConfig(
			6f, 2f, 0.05f, 1f, 1f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP22 = new ScenarioCageConfig(
			1.2f, 10f, 0.05f, 1f, 1f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP23 = new ScenarioCageConfig(
			2f, 3f, 0.05f, 1f, 0.33f, STRIPE_INTERVAL);
	public static final ScenarioCageConfig STEP24 = new ScenarioCageConfig(
			2f, 3f, 0.05f, 1.9f, 0.33f, STRIPE_INTERVAL);

	/**
	 * This order is getNext's sequence, and STANDARD and STEP1 at indexes 0 and 1 are served only
	 * on the first pass.
	 */
	public static final ScenarioCageConfig[] mCages = new ScenarioCageConfig[] {
		STANDARD,
		STEP1,
		STEP2,
		STEP3,
		STEP4,
		STEP5,
		STEP6,
		STEP7,
		STEP8,
		STEP9,
		STEP10,
		STEP11,
		STEP12,
		STEP13,
		STEP14,
		STEP15,
		STEP16,
		STEP17,
		STEP18,
		STEP19,
		STEP20,
		STEP21,
		STEP22,
		STEP23,
		STEP24,
	};
	
	private int mCurrentConfigIdx = -1;
	int oIdx;
	int oSkip;
	
	/**
	 * The ring has twenty slots, five fewer than the cage count, so at least five indexes stay
	 * selectable even when every slot holds a distinct index.
	 */
	public int[] mHistory = new int[mCages.length - 5];
	private int mHistoryIdx = 0;
	public int[] mHelper = new int[mCages.length];
	Random mRandom = new Random(System.currentTimeMillis());
	
	public ScenarioCageConfigPool() {
		// The all-zero history excludes only index 0, STANDARD, from random picks until its slots
		// are overwritten.
		Arrays.fill(mHistory, 0);
	}
	
	public ScenarioCageConfig getNextRandom() {		
		// flag all the cages as possible choices
		for (oIdx = 0; oIdx < mCages.length; ++oIdx) {
			mHelper[oIdx] = oIdx;
		}

		// exclude from the set a subset of the most recently used cages
		for (oIdx = 0; oIdx < mHistory.length; ++oIdx)
		{
			// Duplicate history entries mark the same slot twice, which leaves more than five
			// candidates.
			mHelper[mHistory[oIdx]] = -1;
		}

		// just to be careful
		if (mCages.length - mHistory.length - 1 > 0) {
			// The bound is 25 minus 20, which is 5, so oSkip is 0 to 4 and the pick is one of the
			// first five remaining candidates in list order; later candidates cannot be reached in
			// one call.
			oSkip = mRandom.nextInt(mCages.length - mHistory.length);
		} else {
			oSkip = 0;
		}

		// Walks the candidates, skipping oSkip of them. At least five are free and oSkip is at
		// most four, so a candidate is always found and the null return is not reached with this
		// list.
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

	public ScenarioCageConfig getNext() {
		// Advances one index, and after the last index (24) goes back to 2: 23, 24, 2, 3. The
		// branch keeps idx+1 at most 24, so the modulo never wraps.
		if (mCurrentConfigIdx < (mCages.length - 1)) {
			mCurrentConfigIdx = (mCurrentConfigIdx + 1) % mCages.length;
		} else {
			mCurrentConfigIdx = 2;
		}
		
		// Recording this pick in the shared ring keeps getNextRandom from choosing recently served
		// sequential entries.
		mHistory[mHistoryIdx] = mCurrentConfigIdx;
		mHistoryIdx  = (mHistoryIdx+1) % mHistory.length;
		
		return mCages[mCurrentConfigIdx];
	}
}
