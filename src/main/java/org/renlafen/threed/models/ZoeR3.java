package org.renlafen.threed.models;

/**
 * Placeholder mesh for a right-hand part, rear: one flat panel of two
 * triangles at z = 0.25, counterclockwise seen from -Z, three vertices a face.
 * Laid out as ZoeRM's mesh, whose accessors it uses.
 */
public class ZoeR3 extends ZoeRM {

	{
		DMVerts = new float[] { 0.300f, 0.100f, 0.250f, 0.600f, 0.100f, 0.250f, 0.300f, -0.100f, 0.250f,
				0.300f, -0.100f, 0.250f, 0.600f, 0.100f, 0.250f, 0.600f, -0.100f, 0.250f };

		DMNormals = new float[] { 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f };

		DMTexCoords = new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 1f };
	}
}
