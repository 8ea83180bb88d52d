package org.renlafen.threed;

/**
 * A w (along X) by d (along Z) quad centred at the origin in the y=0 plane, front towards +Y.
 * Seen from above by a viewer on -Z, the texture runs 0..repeatW from +X to -X (screen left to
 * right) and 0..repeatD from +Z to -Z (far to near).
 */
public class ModelRectangleYPlane extends Model
{
	public ModelRectangleYPlane(float w, float d, float repeatW, float repeatD)
	{
		float x = w * .5f, z = d * .5f;
		// Counterclockwise seen from +Y: near +X, near -X, far -X, far +X.
		float[][] v = { { x, 0, -z }, { -x, 0, -z }, { -x, 0, z }, { x, 0, z } };
		float[][] t = { { 0, repeatD }, { repeatW, repeatD }, { repeatW, 0 }, { 0, 0 } };

		addQuad(v, t, new float[] { 0, 1, 0 });
	}
}
