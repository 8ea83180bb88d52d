package org.renlafen.threed.models;

import org.renlafen.threed.ModelCompact;

/**
 * Placeholder mesh for a right-hand part, lower front: one flat panel of two
 * triangles at z = -0.2, counterclockwise seen from -Z, three vertices a face.
 */
public class ZoeR2 extends ModelCompact {

	int DMNumVerts = 6;

	float[] DMVerts = new float[] { 0.100f, -0.020f, -0.200f, 0.550f, -0.020f, -0.200f, 0.100f, -0.140f, -0.200f,
			0.100f, -0.140f, -0.200f, 0.550f, -0.020f, -0.200f, 0.550f, -0.140f, -0.200f };

	float[] DMNormals = new float[] { 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f, 0f, 0f, -1f };

	float[] DMTexCoords = new float[] { 1f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 1f };

	@Override
	public int getBaseNumVerts() {
		return DMNumVerts;
	}

	@Override
	public float[] getBaseTextCoords() {
		return DMTexCoords;
	}

	@Override
	public float[] getBaseVerts() {
		return DMVerts;
	}

	@Override
	public float[] getNormals() {
		return DMNormals;
	}

	@Override
	public int getFaceCount() {
		return DMNumVerts / 3;
	}

}
