package org.renlafen.threed;

/**
 * An h (along Y) by d (along Z) quad centred at the origin in the x=0 plane, front towards +X.
 * Seen from +X with +Y up, the texture runs 0..repeatD from +Z to -Z (left to right) and
 * 0..repeatH from top to bottom.
 */
public class ModelRectangleXPlane extends Model
{
	public ModelRectangleXPlane(float h, float d, float repeatH, float repeatD)
	{
		float y = h * .5f, z = d * .5f;
		// Counterclockwise seen from +X: top +Z, bottom +Z, bottom -Z, top -Z.
		float[][] v = { { 0, y, z }, { 0, -y, z }, { 0, -y, -z }, { 0, y, -z } };
		float[][] t = { { 0, 0 }, { 0, repeatH }, { repeatD, repeatH }, { repeatD, 0 } };

		addQuad(v, t, new float[] { 1, 0, 0 });
	}
}
