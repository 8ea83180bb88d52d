package com.zalnonor.returnzero;

import android.util.Log;

/**
 * The app's uncaught-exception handler: logs the crash and hands it on to the handler it
 * replaced. destroy() puts the replaced handler back.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "DefaultExceptionHandler";

	private final Thread.UncaughtExceptionHandler mReplaced;

	public DefaultExceptionHandler() {
		mReplaced = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
		if (mReplaced != null)
			mReplaced.uncaughtException(thread, ex);
	}

	public void destroy() {
		Thread.setDefaultUncaughtExceptionHandler(mReplaced);
	}
}
