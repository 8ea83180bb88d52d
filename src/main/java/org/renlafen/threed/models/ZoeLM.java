package org.renlafen.threed.models;

/**
 * Placeholder mesh for the left-hand counterpart of ZoeRM: one flat panel of two
 * triangles at z = -0.4, counterclockwise seen from -Z, three vertices a face.
 * Laid out as ZoeRM's mesh, whose accessors it uses.
 */
public class ZoeLM extends ZoeRM {

	{
		DMVerts = new float[] { -0.594f, 0.126f, -0.400f, -0.038f, 0.126f, -0.400f, -0.594f, -0.126f,
				-0.400f, -0.594f, -0.126f, -0.400f, -0.038f, 0.126f, -0.400f, -0.038f,
				-0.126f, -0.400f };

		DMNormals = new float[] { 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f };

		DMTexCoords = new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 1f };
	}
}
