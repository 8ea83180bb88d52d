package org.renlafen.threed.models;

import org.renlafen.threed.ModelCompact;

/**
 * Placeholder mesh for the left-hand counterpart of ZoeRM: one flat panel of two
 * triangles at z = -0.4, counterclockwise seen from -Z, three vertices a face.
 */
public class ZoeLM extends ModelCompact {

	int DMNumVerts = 6;

	float[] DMVerts = new float[] { -0.594f, 0.126f, -0.400f, -0.038f, 0.126f, -0.400f, -0.594f, -0.126f,
			-0.400f, -0.594f, -0.126f, -0.400f, -0.038f, 0.126f, -0.400f, -0.038f,
			-0.126f, -0.400f };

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
