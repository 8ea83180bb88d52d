package org.renlafen.game.engine;

import java.util.ArrayList;

/**
 * Fixed-size ring buffer. Used entries run from mFirstUsedIdx up to mFirstFreeIdx, wrapping
 * around. mFirstUsedIdx is -1 while nothing is in use.
 */
public class SpeedMultiplierPool
{
	ArrayList<SpeedMultiplierUpdater> mMultiplierUpdaterList;
	
	int mFirstUsedIdx = -1;
	int mFirstFreeIdx = 0;
	
	public SpeedMultiplierPool(int nSize)
	{
		mMultiplierUpdaterList = new ArrayList<SpeedMultiplierUpdater>(nSize);
		for(int i=0; i<nSize; ++i)
		{
			mMultiplierUpdaterList.add(new SpeedMultiplierUpdater());			
		}
	}

	public int freeCount()
	{
		// Equal indices count as no free slots. For example, size 15, used index 3 and free index
		// 7 give 15-4=11 free.
		return mFirstFreeIdx == mFirstUsedIdx	? 0
				: 	(mFirstUsedIdx < 0 ? mMultiplierUpdaterList.size()
						: (mFirstFreeIdx > mFirstUsedIdx ? mMultiplierUpdaterList.size() - (mFirstFreeIdx - mFirstUsedIdx) 
						: mFirstUsedIdx - mFirstFreeIdx));
	}

	public int usedCount()
	{
		return mMultiplierUpdaterList.size() - freeCount();
	}

	public SpeedMultiplierUpdater obtain(boolean bCanOverwrite)
	{
		SpeedMultiplierUpdater ret = null;

		if(mFirstFreeIdx != mFirstUsedIdx)
		{
			ret = mMultiplierUpdaterList.get(mFirstFreeIdx);
		}
		else
		{
			if(bCanOverwrite)
			{
				removeMany(1);
				ret = mMultiplierUpdaterList.get(mFirstFreeIdx);
			}
		}

		return ret;
	}

	public void removeMany(int nNumToRemove)
	{
		// Only the oldest index moves; the entries themselves are not cleared.
		mFirstUsedIdx+=nNumToRemove;
		mFirstUsedIdx%= mMultiplierUpdaterList.size();
		// Removing the last used entry empties the pool; equal indices would read as full.
		if(nNumToRemove > 0 && mFirstUsedIdx == mFirstFreeIdx) mFirstUsedIdx = -1;
	}

	public void addedOne()
	{
		// An add to an empty pool makes the added entry the oldest.
		if(mFirstUsedIdx < 0) mFirstUsedIdx = mFirstFreeIdx;
		++mFirstFreeIdx;
		mFirstFreeIdx%= mMultiplierUpdaterList.size();
	}

	int oRealIdx;
	public SpeedMultiplierUpdater get(int i)
	{
		// i counts from the oldest entry, so 0 is the oldest.
		oRealIdx = (mFirstUsedIdx + i) %mMultiplierUpdaterList.size();
		return mMultiplierUpdaterList.get(oRealIdx);
	}
}
