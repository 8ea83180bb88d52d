/*
 * Abstract base for objects that derive a SpeedMultiplier from a source and a target Element;
 * mSpeedMultiplier holds the result, and isPositive treats a Z factor above 1 as a boost.
 */
package org.renlafen.game.engine;

public abstract class SpeedMultiplierGenerator
{
	SpeedMultiplier mSpeedMultiplier = new SpeedMultiplier();
	boolean mUsed = false;

	public boolean isPositive()
	{
		return mSpeedMultiplier.mMultiplierZ > 1f;
	}

	void reset()
	{
		mSpeedMultiplier.reset();
	}

	public abstract SpeedMultiplier calculateSpeedMultiplication(Element source, Element target);

	public abstract boolean hasBeenPassedInTheLastInterval(Element source, Element target);

	public abstract void setSpeedMultiplierProperties(float sX, float sY, float sZ);

	public abstract void setSpeedMultiplierProperties(float sX, float sY, float sZ,float t1, float t2, float t3);
}
