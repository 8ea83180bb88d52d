/*
 * Plays the app through GameHost and checks what it recorded. host.sounds names each sound-pool
 * play, with ' loop' added for a looping one, host.tracks logs music events as '<track> <event>',
 * and host.vibrations counts vibrations. On the options screen, (189, 187) toggles sound and (189,
 * 396) toggles vibrate.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sound and vibration: the logo's hum, the menus' track and select sound, a level's music and hits. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void logoHumsAndMenusPlayTheirTrackAndSelectSound() {
		// The hum loops through the logo, and the PLAY tap plays the select sound.
		host.play("wait 300; tap 518 208; wait 60");
		assertEquals(Arrays.asList("lump_hum loop", "select2"), host.sounds);
		assertEquals("menu started", host.tracks.get(0));
	}

	@Test
	public void soundTurnedOffInOptionsStaysOffAtTheNextStartUntilTurnedOn() {
		// Turning sound off ends the menu track and all five level tracks.
		host.play("wait 300; tap 518 297; wait 120; tap 189 187; wait 30");
		assertFalse(LauncherActivity.mSound);
		assertTrue(host.tracks.containsAll(Arrays.asList("menu end", "intro end", "melody end", "reverse end",
				"stage_2 end", "stage_4 end")));
		host.play("back; wait 60; back");
		host.close();
		// The new activity reads the saved setting, so no sound or track starts until sound is
		// turned back on.
		host = new GameHost(System.out);
		host.play("wait 300; tap 518 297; wait 120");
		assertEquals(Arrays.asList(), host.sounds);
		assertEquals(Arrays.asList(), host.tracks);
		host.play("tap 189 187; wait 30");
		assertTrue(LauncherActivity.mSound);
		assertEquals(Arrays.asList("menu started", "intro prepared", "melody prepared", "reverse prepared",
				"stage_2 prepared", "stage_4 prepared"), host.tracks);
	}

	@Test
	public void levelPlaysItsLayeredMusicAndHitSoundsAndVibratesWhenOn() {
		// Vibrate is turned on first, and the finish leaves the melody paused.
		host.play("wait 300; tap 518 297; wait 120; tap 189 396; wait 60; back; wait 60; " + GameHost.FIRST_LEVEL
				+ "; " + GameHost.SWERVE + "; wait 700");
		assertEquals(Arrays.asList(0, 2, 5, 2, 3, 4, 7, 8), host.modes);
		assertTrue(host.tracks.containsAll(Arrays.asList("intro started", "intro playback_completed",
				"melody started", "stage_2 started", "stage_4 started", "melody paused")));
		assertTrue(host.sounds.toString(), host.sounds.containsAll(Arrays.asList("green_p", "miss", "break_p")));
		assertTrue(host.vibrations > 0);
	}

	@Test
	public void withVibrateOffMissesDoNotVibrate() {
		// With vibrate never turned on, misses play their sound without vibrating.
		host.play("wait 300; " + GameHost.FIRST_LEVEL + "; " + GameHost.SWERVE);
		assertTrue(host.sounds.toString(), host.sounds.contains("miss"));
		assertEquals(0, host.vibrations);
	}
}
