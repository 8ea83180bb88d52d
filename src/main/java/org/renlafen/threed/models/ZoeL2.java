package org.renlafen.threed.models;

/**
 * Placeholder mesh for a left-hand part, lower front, mirrored: one flat panel of two
 * triangles at z = -0.2, counterclockwise seen from -Z, three vertices a face.
 * Laid out as ZoeRM's mesh, whose accessors it uses.
 */
public class ZoeL2 extends ZoeRM {

	{
		DMVerts = new float[] { -0.550f, -0.020f, -0.200f, -0.100f, -0.020f, -0.200f, -0.550f, -0.140f,
				-0.200f, -0.550f, -0.140f, -0.200f, -0.100f, -0.020f, -0.200f, -0.100f,
				-0.140f, -0.200f };

		DMNormals = new float[] { 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f };

		DMTexCoords = new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 1f };
	}
}
