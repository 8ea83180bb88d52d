/*
 * Holds one terrain sample: x and y offsets at a z position.
 */
package org.renlafen.game.engine;

public class TerrainControlPoint {

	float mY0 = 0;
	float mX0 = 0;
	/**
	 * The default z lies far below any real position, so an unset point sits before the whole
	 * track in z order.
	 */
	float mZ = -1000000; 
	private float mVAngle = 0;
	
	public void set(float x0, float y0, float z) {
		mY0 = y0;
		mX0 = x0;
		mZ = z;
		
	}
	
	public float getZ() {
		return mZ;
		
	}
	
	public float getX0(){
		return mX0;
	}
	
	public float getY0(){
		return mY0;
	}
	
}
