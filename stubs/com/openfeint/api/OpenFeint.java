// Stand-in for the OpenFeint SDK (sign-in and leaderboards): after initialize the user counts as
// logged in; no service is reachable, so the network reads as not connected.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	private static OpenFeintSettings sSettings;

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		sSettings = settings;
		System.out.println("openfeint: initialized for " + settings.name);
	}

	public static boolean isUserLoggedIn() {
		return sSettings != null;
	}

	public static boolean isNetworkConnected() {
		return false;
	}
}
