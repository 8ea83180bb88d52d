/*
 * Plays one SpeedMultiplier over time. Each updateMultipliers call spends dt in exactly one phase
 * (fade-in, full effect or fade-out), chosen by which counter is still positive, and leaves the
 * current factors in mMultiplierX/Y/Z. Leftover dt never spills into the next phase. Once all
 * counters run out the factors return to 1 and isObsolete reports true.
 */
package org.renlafen.game.engine;

public class SpeedMultiplierUpdater
{
	SpeedMultiplier mMultiplier = new SpeedMultiplier();
	float mMultiplierX = 1f;
	float mMultiplierY = 1f;
	float mMultiplierZ = 1f;
	boolean oChanged = false;

	public boolean updateMultipliers(double dt)
	{
		if(mMultiplier.mFadeInCounter > 0)
		{
			mMultiplier.mFadeInCounter -= dt;
			mMultiplier.mFadeInCounter = Math.max(0f, mMultiplier.mFadeInCounter);

			if(mMultiplier.mMultiplierX != 1f)
			{
				oChanged = true;
				// Moves from 1 towards the target as the counter drops; e.g. target 2, fade-in 1
				// and counter 0.75 give 2-0.75=1.25.
				mMultiplierX = mMultiplier.mMultiplierX + (1f-mMultiplier.mMultiplierX)*(mMultiplier.mFadeInCounter/mMultiplier.mFadeInTime);
			}

			if(mMultiplier.mMultiplierY != 1f)
			{
				oChanged = true;
				mMultiplierY = mMultiplier.mMultiplierY + (1f-mMultiplier.mMultiplierY)*(mMultiplier.mFadeInCounter/mMultiplier.mFadeInTime);
			}

			if(mMultiplier.mMultiplierZ != 1f)
			{
				oChanged = true;
				mMultiplierZ = mMultiplier.mMultiplierZ + (1f-mMultiplier.mMultiplierZ)*(mMultiplier.mFadeInCounter/mMultiplier.mFadeInTime);
			}
		}
		else if(mMultiplier.mEffectCounter > 0)
		{
			oChanged = true;
			mMultiplierX = mMultiplier.mMultiplierX;
			mMultiplierY = mMultiplier.mMultiplierY;
			mMultiplierZ = mMultiplier.mMultiplierZ;
			// Not clamped, so the counter may go below 0, which still reads as finished.
			mMultiplier.mEffectCounter -= dt;
		}
		else if(mMultiplier.mFadeOutCounter > 0)
		{
			mMultiplier.mFadeOutCounter -= dt;
			mMultiplier.mFadeOutCounter = Math.max(0f, mMultiplier.mFadeOutCounter);
			// Tests the current value, not the target, so an axis already at 1 stays put.
			if(mMultiplierX != 1f)
			{
				oChanged = true;
				// Moves back to 1; e.g. target 2 with half the fade-out left gives 1.5.
				mMultiplierX = 1f - (1f-mMultiplier.mMultiplierX)*(mMultiplier.mFadeOutCounter/mMultiplier.mFadeOutTime);
			}

			if(mMultiplierY != 1f)
			{
				oChanged = true;
				mMultiplierY = 1f - (1f-mMultiplier.mMultiplierY)*(mMultiplier.mFadeOutCounter/mMultiplier.mFadeOutTime);
			}

			if(mMultiplierZ != 1f)
			{
				oChanged = true;
				mMultiplierZ = 1f - (1f-mMultiplier.mMultiplierZ)*(mMultiplier.mFadeOutCounter/mMultiplier.mFadeOutTime);
			}
		}
		else
		{
			oChanged = true;
			mMultiplierX = 1f;
			mMultiplierY = 1f;
			mMultiplierZ = 1f;
		}

		return oChanged;
	}

	public boolean isObsolete()
	{
		return mMultiplier.mEffectCounter <=0 && mMultiplier.mFadeInCounter <=0 && mMultiplier.mFadeOutCounter <= 0;
	}

	public void reset()
	{
		mMultiplierX = 1f;
		mMultiplierY = 1f;
		mMultiplierZ = 1f;

		mMultiplier.reset();
	}

	public void readFrom(SpeedMultiplier sm)
	{
		reset();
		mMultiplier.mFadeInTime = sm.mFadeInTime;
		// Each counter starts at its full duration, so a phase counter is positive only when its
		// duration is.
		mMultiplier.mFadeInCounter = mMultiplier.mFadeInTime;
		mMultiplier.mEffectTime = sm.mEffectTime;
		mMultiplier.mEffectCounter = mMultiplier.mEffectTime;
		mMultiplier.mFadeOutTime = sm.mFadeOutTime;
		mMultiplier.mFadeOutCounter = mMultiplier.mFadeOutTime;

		mMultiplier.mMultiplierX = sm.mMultiplierX;
		mMultiplier.mMultiplierY = sm.mMultiplierY;
		mMultiplier.mMultiplierZ = sm.mMultiplierZ;
	}

}
