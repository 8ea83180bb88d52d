package org.renlafen.threed;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import org.renlafen.game.engine.TerrainControlPoint;

/**
 * Useful abstraction to store dynamic grow generated models
 *
 */
public abstract class ModelDynamic
{
	/**
	 * These texture defaults match ModelCompact: a resource id of -1 and no bitmap.
	 */
	public int mTexResId = -1;
	public Bitmap mTex = null;
	
	abstract public int getFaceCount();
	
	abstract public FloatBuffer getVertexBuffer();
	
	abstract public FloatBuffer getTexBuffer();
	
	abstract public FloatBuffer getNormalBuffer();
	
	/**Add terrain to external geometry buffers from two sets of Terrain control points*/
	abstract public void addTerrainPoint(TerrainControlPoint prevPoint, TerrainControlPoint newPoint);
	
	/**Checks whether there's rooms for another object in the buffers.*/
	abstract public boolean canAddGeometry(float z);
	
	/**
	 * getMaxZ and getNextZ report depth along Z for the generated geometry.
	 */
	abstract public float getMaxZ();
	
	abstract public float getNextZ();
}
