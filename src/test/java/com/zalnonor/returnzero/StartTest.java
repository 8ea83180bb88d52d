/*
 * Checks the activity as the host starts it and as it is closed. host.textures maps GL texture
 * names to the drawables uploaded into them, and host.gl.texturesDrawn lists the names drawn, so a
 * texture is found by its drawable. The logo shows within 150 frames, and the main menu's textures
 * appear by 250.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.zalnonor.returnzero.beta.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app in its host, through the logo into the main menu and back out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void logoLeadsToTheMainMenu() {
		assertTrue(host.activity.findViewById(R.id.main_layout) != null);
		assertTrue(host.surface instanceof GLSurfaceView);
		host.play("wait 150");
		assertEquals(Arrays.asList(0), host.modes);
		assertTrue(host.gl.texturesDrawn.stream().anyMatch(t -> "wcfmlogo".equals(host.textures.get(t))));
		host.play("wait 100");
		assertEquals(Arrays.asList(0, 2), host.modes);
		for (String texture : new String[] { "background", "logo", "play", "options", "highscores" })
			assertTrue(texture, host.gl.texturesDrawn.stream().anyMatch(t -> texture.equals(host.textures.get(t))));
	}

	@Test
	public void theActivitysCrashHandlerHandsCrashesOnUntilItIsDestroyed() {
		Throwable[] handedOn = new Throwable[1];
		// Records what it is handed, and is installed before a new activity is built.
		Thread.UncaughtExceptionHandler before = (t, e) -> handedOn[0] = e;
		// The field's host is closed first so that the new activity wraps this handler.
		host.close();
		Thread.setDefaultUncaughtExceptionHandler(before);
		host = new GameHost(System.out);
		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(crash, handedOn[0]);
		host.close();
		assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
		// A fresh host for the close that runs after the test.
		host = new GameHost(System.out);
	}

	@Test
	public void playOpensTheWorldsAndBackReturnsAndFinishes() {
		// Back from the worlds reaches the main menu, and back there finishes the activity.
		host.play("wait 300; tap 518 208; wait 60; back; wait 60; back");
		assertEquals(Arrays.asList(0, 2, 3, 2), host.modes);
		assertTrue(host.activity.isFinishing());
	}
}
