package org.renlafen.threed;

/**
 * A w by h quad centred at the origin in the z=0 plane, front towards -Z, texture upright for a
 * viewer on -Z. The geometry is ModelHorizontalPlane's.
 */
public class ModelRectangleZPlane extends ModelHorizontalPlane
{
	public ModelRectangleZPlane(float w, float h, float repeatW, float repeatH)
	{
		super(w, h, repeatW, repeatH);
	}
}
