/*
 * Exercises separate engine parts, each on its own objects: the score percentage with nothing
 * counted, a random level's finish with pad input and no HUD, and the cage pool's refusal to
 * repeat a pick. It also covers a played level's drawn cage textures, a shrinker's timing, and how
 * LevelDecoder fills element groups. The decoder tests share reused, which fills a three-element
 * pool with gellos, frees two and decodes the line under test into the freed elements.
 */
package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bda.controller.KeyEvent;
import com.zalnonor.returnzero.BDAController;
import com.zalnonor.returnzero.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.game.engine.level.LevelDecoder;
import org.renlafen.game.engine.level.RandomLevel;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A level's parts: its score, its decoded groups, its cage and the random level's finish. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	/**
	 * Starts with C, so reused hands it to fillSingleGelloElementGroup.
	 */
	static final String TOP_GELLO = "C,1,6,2,1.8,940,980,0.5";

	GameHost host;
	final Scenario scenario = new Scenario(RuntimeEnvironment.getApplication(), 15, 2, 1000);

	@After
	public void close() {
		// Only the played-level test sets host; closing it here runs even when that test's asserts
		// fail.
		if (host != null)
			host.close();
	}

	/** Three top gellos fill a pool of three elements; two are freed and the line reuses them. */
	ElementGroup reused(String line) {
		ElementPool pool = new ElementPool(3, 0);
		ElementGroup group = new ElementGroup(scenario, pool);
		LevelDecoder decoder = new LevelDecoder(new RandomLevel());
		for (int i = 0; i < 3; i++)
			decoder.fillSingleGelloElementGroup(group, TOP_GELLO);
		// Freeing two leaves the line under test only elements that a top gello held before.
		pool.removeMany(2);
		// The line's first letter picks the decoder method, and either method must report success
		// before the group is checked.
		assertTrue(line.startsWith("C") ? decoder.fillSingleGelloElementGroup(group, line)
				: decoder.fillFillerElementGroup(scenario, group, line, false));
		return group;
	}

	@Test
	public void aScoreWithNothingCountedIsZeroPercent() {
		assertEquals(0, new GameScore().getPercentage(new Brake()), 0);
	}

	@Test
	public void aRandomLevelFinishesAndTakesAPadButtonWithoutAHud() {
		// a random level builds no HUD; its finish and a pad button after it must not throw
		RacingTrackWorld world = new RacingTrackWorld(RuntimeEnvironment.getApplication(), null, false);
		world.initRandomLevel(new RandomLevel());
		world.triggerFinish();
		BDAController.BDAControllerListener pad = new BDAController.BDAControllerListener();
		pad.onKeyEvent(new KeyEvent(96, KeyEvent.ACTION_DOWN));
		// A step lies between press and release, so the world runs once with the button down.
		world.step();
		pad.onKeyEvent(new KeyEvent(96, KeyEvent.ACTION_UP));
	}

	@Test
	public void theCagePoolPicksNoCageTwiceInARow() {
		ScenarioCageConfigPoolNg pool = new ScenarioCageConfigPoolNg();
		ScenarioCageConfigNg last = pool.getNextRandom();
		for (int i = 0; i < 20; i++) {
			ScenarioCageConfigNg next = pool.getNextRandom();
			// Compared by identity: each of the 20 picks must differ from the one just before it.
			assertNotSame(last, next);
			last = next;
		}
	}

	@Test
	public void aLevelWithoutCageChangesDrawsNoFocusedCage() {
		host = new GameHost(System.out);
		// level 0-0 schedules no cage change, so its cage stays focus_none: no cage2 texture
		host.play("wait 300; " + GameHost.FIRST_LEVEL + "; wait 120");
		// texturesDrawn holds GL texture names; host.textures maps each to its asset name.
		assertTrue(host.gl.texturesDrawn.stream().anyMatch(t -> "cage1_0".equals(host.textures.get(t))));
		assertFalse(host.gl.texturesDrawn.stream().anyMatch(t -> "cage2_0".equals(host.textures.get(t))));
	}

	@Test
	public void aShrinkerStaysActiveThroughItsFadeOut() {
		Shrinker shrinker = new Shrinker();
		shrinker.start(750, 150, 2, 2, 0, 0);
		// After 750 ms the shrinker is still active; 150 ms more and it is done.
		shrinker.step(750);
		assertTrue(shrinker.isActive());
		shrinker.step(150);
		assertTrue(shrinker.isDone());
	}

	@Test
	public void aBottomGelloOnAnElementOfATopGelloIsNotTurned() {
		assertEquals(0, reused("C,1,6,0,0.2,990,1000,0.5").getElementList().get(0).mPreRotateZ, 0);
	}

	@Test
	public void aFillerOnElementsOfGellosCarriesNoGello() {
		for (Element e : reused("F,0,9,2,0,404,406,2,100,2000,2000").getElementList())
			assertFalse(e.gelloes());
	}

	@Test
	public void aFillerAcrossTheWholeWidthIsOneElement() {
		assertEquals(1, reused("F,0,15,2,0,404,406,2,100,2000,2000").getElementCount());
	}
}
