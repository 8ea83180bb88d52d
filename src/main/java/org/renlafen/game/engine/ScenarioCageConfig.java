/*
 * Holds the six cage shape parameters. The package-private constructor takes them in the same
 * order as ScenarioCage.tweenTo, and the public no-argument constructor leaves all six at zero.
 */
package org.renlafen.game.engine;

public class ScenarioCageConfig{
	float mOuterCageSizeWidthFactor;
	float mOuterCageSizeHeightFactor;
	float mOuterCageRotationDesyncFactor;
	float mOuterCageStripeDepthFactorVertical;
	float mOuterCageStripeDepthFactorHorizontal;
	float mOuterCageStripeInterval;
	
	public ScenarioCageConfig()
	{}

	ScenarioCageConfig(float wf, float hf, float rf, float dvf, float dhf, float sif) {
		mOuterCageSizeWidthFactor = wf;
		mOuterCageSizeHeightFactor = hf;
		mOuterCageRotationDesyncFactor = rf;
		mOuterCageStripeDepthFactorVertical = dvf;
		mOuterCageStripeDepthFactorHorizontal = dhf;
		mOuterCageStripeInterval = sif;
	}
}
