package org.renlafen.threed;

import android.graphics.Bitmap;

/**
 * Useful abstraction to store compact (non-dynamic) models. This is very similar to ModelDynamic.
 *
 */
public abstract class ModelCompact
{
	/**
	 * The resource id defaults to -1 and the bitmap to null until they are set.
	 */
	public int mTexResId = -1;
	public Bitmap mTex = null;
	
	abstract public int getBaseNumVerts();
	
	abstract public int getFaceCount();
	
	abstract public float[] getBaseVerts();

	abstract public float[] getNormals();
	
	abstract public float[] getBaseTextCoords();
}
