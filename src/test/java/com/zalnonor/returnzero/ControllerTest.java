/*
 * Drives LauncherActivity through GameHost with game-pad connection, key and stick events. It
 * checks the recorded modes, the current mode, and the driver and braking state that follow.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.game.engine.DynamicDriverAccelerometer;
import org.renlafen.game.engine.RacingTrackWorld;
import org.robolectric.RobolectricTestRunner;

/** The game pad, through the MOGA stand-in: menus, the ship and the score screen. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	/**
	 * A fresh host for each test; close() ends the activity after each one.
	 */
	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void anyPadButtonOnTheMainMenuOpensTheWorlds() {
		host.play("wait 400");
		// The logo and the main menu, in GameHost.MODE_NAMES; 3 is the worlds screen.
		assertEquals(Arrays.asList(0, 2), host.modes);
		host.play("pad connect; pad key 108 down; pad key 108 up; wait 60");
		assertEquals(Arrays.asList(0, 2, 3), host.modes);
	}

	@Test
	public void theStickOnAMenuSteersNothingAndTheMenuStillTakesThePad() {
		// After a stick move, key 96 still opens the worlds, so the menu keeps the pad.
		host.play("wait 400; pad connect; pad stick 1 0 0 0; wait 30; pad key 96 down; wait 2; pad key 96 up; wait 60");
		assertEquals(Arrays.asList(0, 2, 3), host.modes);
	}

	@Test
	public void aPressMissedWhileThePadWasPausedIsReadOnResume() {
		host.play("wait 400");
		// Pad events sent while the activity is paused leave the mode at the main menu until
		// resume.
		host.controller.pause();
		host.play("pad connect; pad key 96 down; wait 30");
		assertEquals(2, LauncherActivity.getMode());
		host.controller.resume();
		host.play("wait 60");
		assertEquals(3, LauncherActivity.getMode());
	}

	@Test
	public void padDrivesTheShipAndClosesTheScore() {
		host.play("wait 300; " + GameHost.FIRST_LEVEL + "; pad connect; wait 100; pad key 96 down; pad key 96 up");
		DynamicDriverAccelerometer driver = BDAController.mDriver;
		assertEquals(1.5f, driver.mTargetY, 0);
		host.play("pad key 97 down; wait 30");
		assertTrue(RacingTrackWorld.isBraking());
		host.play("pad key 97 up");
		assertFalse(RacingTrackWorld.isBraking());
		host.play("pad stick 1 0 0 0");
		assertTrue(driver.mAngleH < 0);
		host.play("pad stick 0 0 0 0; wait 1400");
		// After the swerve-free run the level ends on the score screen, and key 96 there returns
		// to the levels, mode 4.
		assertEquals(8, LauncherActivity.getMode());
		host.play("pad key 96 down; pad key 96 up; wait 60");
		assertEquals(Arrays.asList(0, 2, 3, 4, 7, 8, 4), host.modes);
	}
}
