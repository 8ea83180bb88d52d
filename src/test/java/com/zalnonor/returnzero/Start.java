package com.zalnonor.returnzero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test; the normal test run leaves it out): `mvn -Pstart test -Dinput="..."`
 * runs the app in its host and plays the input. With no input it waits 300 frames (5 s).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		String input = System.getProperty("input", "");
		GameHost host = new GameHost(System.out);
		host.play(input.trim().isEmpty() ? "wait 300" : input);
		host.report();
	}
}
