package com.zalnonor.returnzero;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test; the normal test run leaves it out): `mvn -Pstart test -Dinput="..."`
 * runs the app in its host and plays the input. With no input it waits 300 frames (5 s). What
 * the app writes to standard error goes to target/start-stderr.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws IOException {
		String input = System.getProperty("input", "");
		// the stack traces that the app prints and catches go to a file, out of the transcript
		System.setErr(new PrintStream(new FileOutputStream("target/start-stderr.log"), true));
		GameHost host = new GameHost(System.out);
		host.play(input.trim().isEmpty() ? "wait 300" : input);
		host.report();
	}
}
