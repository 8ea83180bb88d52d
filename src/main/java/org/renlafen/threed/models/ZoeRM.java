/*
 * Holds one fixed mesh of six vertices as flat float arrays and hands them out through overridden
 * getters; each getter returns the live array, so writes by a caller change the model.
 */
package org.renlafen.threed.models;

import org.renlafen.threed.ModelCompact;

public class ZoeRM extends ModelCompact {

	/**
	 * Must equal the vertex count the arrays hold.
	 */
	int DMNumVerts = 6;

	/**
	 * Three floats (x, y, z) per vertex, so 6 × 3 = 18 values.
	 */
	float[] DMVerts = new float[] { 0.038436f, 0.126529f, -0.492991f,
			0.470578f, 0.126529f, -0.280486f, 0.038436f, -0.126529f,
			-0.492991f, 0.038436f, -0.126529f, -0.492991f, 0.470578f,
			0.126529f, -0.280486f, 0.593843f, -0.126529f, -0.280486f };

	float[] DMNormals = new float[] { 0.441279f, 0.000000f, -0.897370f,
			0.39855912f, 0.08615203f, -0.9130873f, 0.39855912f, 0.08615203f, -0.9130873f,
			0.39855912f, 0.08615203f, -0.9130873f, 0.39855912f, 0.08615203f, -0.9130873f,
			0.352054f, 0.17148699f, -0.920136f };

	/**
	 * Two floats per vertex: 6 × 2 = 12 values.
	 */
	float[] DMTexCoords = new float[] { 0.767160f, 0.853003f, 0.581458f,
			0.869122f, 0.774873f, 0.955921f, 0.774873f, 0.955921f, 0.581458f,
			0.869122f, 0.543121f, 0.974348f };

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
		// Counts consecutive vertex triples as faces: 6 / 3 = 2.
		return DMNumVerts / 3;
	}

}
