package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed curves and the drivers that add forces and speed multipliers to a ship, step by step (ms). */
@RunWith(RobolectricTestRunner.class)
public class MotionTest {
	static Force force(float x, float z, float fadeIn, float effect, float fadeOut) {
		Force f = new Force();
		f.setProperties(x, 0, z, fadeIn, effect, fadeOut);
		return f;
	}

	static SpeedMultiplier multiplier(float y, float z, float fadeIn, float effect, float fadeOut) {
		SpeedMultiplier m = new SpeedMultiplier();
		m.setProperties(1, y, z, fadeIn, effect, fadeOut);
		return m;
	}

	@Test
	public void theSpeedCurvesPassThroughTheirSecondFitPoint() {
		SpeedZ.applyMultiplier(1f);
		SpeedZ.init(15, 0);
		// 7% of the way from the regular 1 to the maximum 2.25
		assertEquals(1.0875f, SpeedZ.transformSigmoid(1.625f), 0.001f);
		SpeedZOld.init(3, 2);
		// a tenth of the way from the regular 1 to the maximum 7.5
		assertEquals(1.65f, SpeedZOld.transformSigmoid(4.25f), 0.001f);
	}

	@Test
	public void trimmingKeepsAnActiveForceAndMultiplierBehindAnExpiredOne() {
		ForceDriver forces = new ForceDriver();
		SpeedMultiplierDriver multipliers = new SpeedMultiplierDriver();
		for (float effect : new float[] {10, 10000, 10}) {
			forces.addForce(force(1, 0, 10, effect, 10));
			multipliers.addSpeedMultiplier(multiplier(1, 0.5f, 10, effect, 10));
		}
		// a phase a step: the first and the last have expired after three
		for (int i = 0; i < 4; i++) {
			forces.updateSpeedComponents(16);
			multipliers.updateSpeedComponents(16);
		}
		assertEquals(16, forces.getSpeedX(), 0);
		assertEquals(0.5f, multipliers.mMultiplierZ, 0);
	}

	@Test
	public void aForceDriverGivesItsAngleInDegrees() {
		ForceDriver forces = new ForceDriver();
		forces.addForce(force(1, 1, 1000, 1000, 1000));
		forces.updateSpeedComponents(16);
		assertEquals(45, forces.getHorizAngleDegrees(), 0.01f);
	}

	@Test
	public void aNegativeForceFadesOutFromItsPeak() {
		ForceAndAssociatedSpeed speed = new ForceAndAssociatedSpeed();
		speed.readFrom(force(0, -1, 10, 10, 20));
		// two steps of fade-in to -10, two of effect, then a quarter of the fade-out
		for (int i = 0; i < 5; i++)
			speed.updateSpeed(5);
		assertEquals(-7.5f, speed.mSpeedZ, 0.001f);
	}

	@Test
	public void aNewMultiplierAppliesEveryAxisFromItsFirstStep() {
		SpeedMultiplierDriver fadingIn = new SpeedMultiplierDriver();
		fadingIn.addSpeedMultiplier(multiplier(1, 2, 100, 1000, 100));
		fadingIn.updateSpeedComponents(16);
		assertEquals(1, fadingIn.mMultiplierY, 0);
		SpeedMultiplierDriver atOnce = new SpeedMultiplierDriver();
		atOnce.addSpeedMultiplier(multiplier(1, 2, 0, 1000, 100));
		atOnce.updateSpeedComponents(16);
		assertEquals(2, atOnce.mMultiplierZ, 0);
	}

	@Test
	public void aMultiplierHoldsItsEffectToTheEndAndThenExpires() {
		SpeedMultiplierUpdater updater = new SpeedMultiplierUpdater();
		updater.readFrom(multiplier(1, 0.5f, 10, 17, 10));
		// fade-in, then 17 ms of effect over two steps
		for (int i = 0; i < 3; i++)
			updater.updateMultipliers(16);
		assertEquals(0.5f, updater.mMultiplierZ, 0);
		updater.updateMultipliers(16);
		assertTrue(updater.isObsolete());
	}
}
