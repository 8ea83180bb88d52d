package org.renlafen.threed.models;

/**
 * Placeholder mesh for the base, across the middle: one flat panel of two
 * triangles at z = 0.0, counterclockwise seen from -Z, three vertices a face.
 * Laid out as ZoeRM's mesh, whose accessors it uses.
 */
public class ZoeBase extends ZoeRM {

	{
		DMVerts = new float[] { -0.300f, 0.050f, 0.000f, 0.300f, 0.050f, 0.000f, -0.300f, -0.050f, 0.000f,
				-0.300f, -0.050f, 0.000f, 0.300f, 0.050f, 0.000f, 0.300f, -0.050f, 0.000f };

		DMNormals = new float[] { 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f };

		DMTexCoords = new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 1f };
	}
}
