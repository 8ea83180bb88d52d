/*
 * Holds the edges of an axis-aligned box, computed from a center point and a Shape's size.
 */
package org.renlafen.game.engine;

public class Bounds {

	public float x1 = 0;
	public float x2 = 0;
	
	public float y1 = 0;
	public float y2 = 0;
	
	public float z1 = 0;
	public float z2 = 0;
	
	public Bounds() {
		//Nothing Needed here
	}
	
	/**
	 * x1 and z1 are the low edges, but y1 is the top and y2 the bottom.
	 */
	public void updateBounds(float cx, float cy, float cz, Shape s) {
		x1 = cx - 0.5f * s.mWidth;
		x2 = x1 + s.mWidth;
		
		//Remember Y positive is up
		y1 = 0.5f * s.mHeight + cy;
		y2 = y1 - s.mHeight;
		
		z1 = cz - 0.5f * s.mDepth;
		z2 = z1 + s.mDepth;	
	}

}
