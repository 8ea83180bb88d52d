/*
 * Base for types that compute a Force from a driving element and a driven element, holding one
 * Force that is reused across calls and cleared by reset.
 */
package org.renlafen.game.engine;

public abstract class ForceGenerator {

	Force mForce;
	boolean mUsed=false;
	
	public ForceGenerator()
	{
		mForce = new Force();
	}
	
	void reset()
	{
		mForce.reset();
	}
	
	public abstract Force calculateForce(Element driverElement, Element driveElement);
	
	public abstract void setForceProperties(float strengthX, float strengthY, float strengthZ,
	                                           float fadeInTime, float effectTime, float fadeOutTime);
}
