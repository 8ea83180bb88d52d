package org.renlafen.game.engine;

/**
 * An RGBA colour in floats. Values are kept as given, unclamped.
 */
public class ColorFloat {
	public float mR;
	public float mG;
	public float mB;
	public float mA;

	public ColorFloat(float r, float g, float b, float a) {
		mR = r;
		mG = g;
		mB = b;
		mA = a;
	}
}
