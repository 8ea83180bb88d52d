/*
 * Base for cameras that follow the track. Each frame, subclasses update their eye, center and up
 * values, then apply a look-at transform for each element they render.
 */
package org.renlafen.game.engine;

import javax.microedition.khronos.opengles.GL10;

public abstract class TrackCamera extends DynamicElement {

	float mEyeX = 0;
	float mEyeY = 0;
	float mEyeZ = 0;
	float mCenterX = 0;
	float mCenterY = 0;
	float mCenterZ = 0;
	float mUpX = 0;
	float mUpY = 0;
	float mUpZ = 0;

	int mType;
	
	/**
	 * Values stored in mType.
	 */
	static final int TYPE_TURN_WITH_DRIVER = 0;
	static final int TYPE_STATIC = 1;
	
	public abstract void updateCamVars(double frameTimeDelta);
	
	public abstract void setLookAt(GL10 gl, Element e);

	public abstract void bump();
	public abstract void setBrakeFraction(float f);
	
}
