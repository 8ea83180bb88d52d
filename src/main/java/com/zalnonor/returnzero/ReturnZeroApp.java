/*
 * At application start, initializes OpenFeint only when Config.useOpenFeint returns true for this
 * context.
 */
package com.zalnonor.returnzero;

import android.app.Application;

public class ReturnZeroApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (Config.useOpenFeint(getApplicationContext())) {
			Utils.initOF(getApplicationContext());
		}
	}
}
