/*
 * Checks the pools directly and through a played level. It covers the fixed-size pools, which hand
 * out slots with obtain, commit them with addedOne and release them with removeMany, and the
 * growing pools, which are filled by add calls. It also checks what the element pool and a group's
 * controller do each step with the elements in use.
 */
package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import com.zalnonor.returnzero.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ring pools behind the obstacles, forces and multipliers, and what runs on them each frame. */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
	@Test
	public void emptiedPoolsReadEmptyAndGrownPoolsCountEveryAdd() {
		ForceWithSpeedPool forces = new ForceWithSpeedPool(3);
		// Each obtain is committed by addedOne. After one removal the pool is empty; three more
		// fill it, so a fourth obtain gives null.
		forces.obtain(false);
		forces.addedOne();
		forces.removeMany(1);
		assertEquals(0, forces.usedCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(forces.obtain(false));
			forces.addedOne();
		}
		assertNull(forces.obtain(false));

		SpeedMultiplierPool multipliers = new SpeedMultiplierPool(3);
		multipliers.obtain(false);
		multipliers.addedOne();
		// Freeing every used slot returns all three as free, and the next obtain becomes the first
		// used entry, get(0).
		multipliers.removeMany(multipliers.usedCount());
		assertEquals(3, multipliers.freeCount());
		SpeedMultiplierUpdater next = multipliers.obtain(false);
		multipliers.addedOne();
		assertEquals(1, multipliers.usedCount());
		assertTrue(next == multipliers.get(0));

		// These pools start empty and grow, so each add counts.
		ElementGroupPool grown = new ElementGroupPool();
		grown.addElementGroup(new ElementGroup(null, null));
		grown.addElementGroup(new ElementGroup(null, null));
		assertEquals(2, grown.usedCount());
		ElementPool grownElements = new ElementPool();
		grownElements.addElement(new DynamicElement());
		grownElements.addElement(new DynamicElement());
		assertEquals(2, grownElements.usedCount());
	}

	@Test
	public void theObstaclePoolsReadEmptyOnceTheLevelsLastGroupIsBehind() {
		GameHost host = new GameHost(System.out);
		try {
			// After reaching level 144 and 1700 ms more, both pools must read empty yet still hand
			// out an element.
			host.play(GameTest.toLevel(144) + "; wait 1700");
			ElementGroupPool groups = host.world().mElementGroupPool;
			assertEquals(0, groups.usedCount());
			assertEquals(0, groups.mElementPool.usedCount());
			assertNotNull(groups.obtainFreeElement());
		} finally {
			host.close();
		}
	}

	@Test
	public void releasedElementsPushNoMoreAndAnUnusedPoolReloads() {
		ForceGenerator pushes = new ForceGenerator() {
			// Every element pushes with the same mForce, so the count below shows how many
			// elements pushed.
			public Force calculateForce(Element g, Element e) { return mForce; }
			public void setForceProperties(float x, float y, float z, float in, float t, float out) {}
		};
		ElementPool obstacles = new ElementPool(3, 1);
		for (int i = 0; i < 2; i++) {
			obstacles.obtainFreeElement().setForceGenerator(pushes);
			obstacles.addedOne();
		}
		// One of the two pushing elements is released, leaving one in use.
		obstacles.removeMany(1);
		DynamicElement ship = new DynamicElement();
		ForceDriver driver = new ForceDriver();
		ship.addDynamicDriver(driver);
		ArrayList<Element> ships = new ArrayList<Element>();
		ships.add(ship);
		obstacles.applyForces(new ElementPool(ships));
		// Exactly one force reached the ship's driver, so the released element pushed nothing.
		assertEquals(1, driver.mForceWithSpeedPool.usedCount());

		// A pool that was never used must reload without throwing.
		new ElementPool(2, 1).reload(null);
	}

	@Test
	public void aShipWithAGelloButNoMultiplierDriverLeavesTheGello() {
		DynamicElement ship = new DynamicElement();
		GelloDriver gello = new GelloDriver();
		ship.addDynamicDriver(gello);
		GelloEffect effect = new GelloEffect();
		effect.setOwnerElement(new DynamicElement());
		effect.setProperties(0.5f, 0, 1);
		gello.setGelloEffect(effect);
		ship.updateSpeedAndDirection(16, null);
		// With no multiplier driver on the ship, the effect is marked to fade out.
		assertTrue(effect.mShouldFadeOut);
	}

	@Test
	public void aDynamicBoostFadesEveryElementOfAGroupOncePerStep() {
		ElementGroup group = new ElementGroup(null, new ElementPool(3, 1));
		group.acquireElements(3);
		for (Element e : group.getElementList())
			e.setSpeedMultiplierGenerator(new SpeederSpeedMultiplierGenerator());
		group.getController().enableDynamicBoost(2, 1000, 300);
		group.getController().step(150, 0);
		for (Element e : group.getElementList())
			assertEquals((0.7725f + 0.49f) / 2, e.mFillRed, 1e-4f);
		group.getController().step(150, 0);
		for (Element e : group.getElementList())
			assertEquals(0.49f, e.mFillRed, 1e-4f);
	}
}
