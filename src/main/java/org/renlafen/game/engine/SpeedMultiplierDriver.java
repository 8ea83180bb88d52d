/*
 * Combines up to 15 timed speed multipliers into one factor per axis. addSpeedMultiplier copies a
 * SpeedMultiplier into a pooled updater. Each updateSpeedComponents call advances the updaters,
 * multiplies values above 1 into a positive product and the rest into a negative one, and takes
 * the two products' product as mMultiplierX/Y/Z. It then drops expired updaters from the oldest
 * end. Angles are kept in radians and converted to degrees by the accessors.
 */
package org.renlafen.game.engine;

/**
 * A driver for SpeedMultiplier objects. 
 * SpeedMultiplier objects can be added to any Element. The SpeedMultiplier
 * contents are read immediately by the Element and thus it is possible to modify
 * the SpeedMultiplier object from the outside.
 * */
public class SpeedMultiplierDriver extends DynamicDriver
{
	private static final String TAG = SpeedMultiplierDriver.class.getSimpleName();

	static final float DEGREES_PER_RADIAN = (float)(180/Math.PI);
	
	/** Speed multiplier*/
	public float mMultiplierX = 1f;
	public float mMultiplierY = 1f;
	public float mMultiplierZ = 1f;

	float mMultiplierPositiveX = 0f;
	float mMultiplierPositiveY = 0f;
	float mMultiplierPositiveZ = 0f;

	float mMultiplierNegativeX = 1f;
	float mMultiplierNegativeY = 1f;
	float mMultiplierNegativeZ = 1f;
	
	public SpeedMultiplierPool mSpeedMultiplierPool;

	SpeedMultiplierUpdater oSpeedMultiplierUpdater;
	int oCount;
	boolean oChanged;
	int oIdx;
	boolean oSingleChange;

	double oCosH, oSinH;
	double oCosV, oSinV;
	
	public SpeedMultiplierDriver()
	{
		mType = SPEED_MULTIPLIER_DRIVER;
		
		mSpeedTotal = 0;
		
		mSpeedMultiplierPool = new SpeedMultiplierPool(15);
	}

	public void addSpeedMultiplier(SpeedMultiplier sm)
	{
		// With all slots in use, obtain(true) discards the oldest updater so the new one still
		// fits; the slot counts as used only after addedOne.
		oSpeedMultiplierUpdater = mSpeedMultiplierPool.obtain(true);
		if(oSpeedMultiplierUpdater != null)
		{
			oSpeedMultiplierUpdater.mMultiplier.reset();
			oSpeedMultiplierUpdater.readFrom(sm);
			mSpeedMultiplierPool.addedOne();
		}
	}

	@Override
	public float getSpeedX()
	{
		return mSpeedX;
	}

	@Override
	public float getSpeedY()
	{
		return mSpeedY;
	}

	@Override
	public float getSpeedZ()
	{
		return mSpeedZ;
	}

	@Override
	public float getHorizAngleDegrees()
	{
		// e.g. an angle of π/2 radians reads as 90 degrees.
		return mAngleH*DEGREES_PER_RADIAN;
	}

	@Override
	public float getVertAngleDegrees()
	{
		return mAngleV*DEGREES_PER_RADIAN;
	}

	@Override
	public void setHorizAngleDegrees(float angle)
	{
		mAngleH = angle/DEGREES_PER_RADIAN;
	}

	@Override
	public void setVertAngleDegrees(float angle)
	{
		mAngleV = angle/DEGREES_PER_RADIAN;
	}

	public int clearMultipliers()
	{
		oCount = mSpeedMultiplierPool.usedCount();
		// Removing every used entry empties the pool; the return value is how many were dropped.
		mSpeedMultiplierPool.removeMany(oCount);
		return oCount;
	}

	public boolean trimPool()
	{
		oChanged = false;
		oIdx=mSpeedMultiplierPool.usedCount();
		// Removes only from the oldest end and stops at the first live updater, so an expired one
		// behind it waits until those ahead of it expire.
		while(oIdx > 0)
		{
			oSpeedMultiplierUpdater = mSpeedMultiplierPool.get(0);
			if(oSpeedMultiplierUpdater.isObsolete())
			{
				oChanged = true;
				mSpeedMultiplierPool.removeMany(1);
			}
			else break;
			oIdx--;
		}
		return oChanged;
	}

	@Override
	public void updateSpeedComponents(double dt)
	{
		mMultiplierX = 1f;
		mMultiplierY = 1f;
		mMultiplierZ = 1f;
		
		mMultiplierPositiveX = 1f;
		mMultiplierPositiveY = 1f;
		mMultiplierPositiveZ = 1f;
		
		mMultiplierNegativeX = 1f;
		mMultiplierNegativeY = 1f;
		mMultiplierNegativeZ = 1f;
		
		// Index usedCount-1 is the newest updater and 0 the oldest.
		for(oIdx = mSpeedMultiplierPool.usedCount()-1; oIdx >=0; --oIdx)
		{
			oSpeedMultiplierUpdater = mSpeedMultiplierPool.get(oIdx);
			if(processMultiplier(oSpeedMultiplierUpdater, dt))
				oChanged = true;
		}

		// e.g. boosts of 1.5 and 1.2 and a slowdown of 0.5 give 1.8 times 0.5, so 0.9.
		mMultiplierX = mMultiplierPositiveX * mMultiplierNegativeX;
		mMultiplierY = mMultiplierPositiveY * mMultiplierNegativeY;
		mMultiplierZ = mMultiplierPositiveZ * mMultiplierNegativeZ;
		
		trimPool();
	}

	private boolean processMultiplier(SpeedMultiplierUpdater smu, double dt)
	{
		oChanged = false;
		oSingleChange = smu.updateMultipliers(dt);
		if(oSingleChange)
		{
			// A factor of exactly 1 lands in the negative product, where it changes nothing;
			// values are folded in only when updateMultipliers reports a change.
			if(smu.mMultiplierX > 1f) mMultiplierPositiveX *= smu.mMultiplierX;
			else mMultiplierNegativeX *= smu.mMultiplierX;
			if(smu.mMultiplierY > 1f) mMultiplierPositiveY *= smu.mMultiplierY;
			else mMultiplierNegativeY *= smu.mMultiplierY;
			if(smu.mMultiplierZ > 1f) mMultiplierPositiveZ *= smu.mMultiplierZ;
			else mMultiplierNegativeZ *= smu.mMultiplierZ;
		}

		return oSingleChange;
	}
}
