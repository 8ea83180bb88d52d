// Stand-in for Google Play services: answers 0 (success), so the app's ad code runs against the
// ad stand-in.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
