// Stand-in for the Google Play services ads SDK, which no registry here serves: the ad service
// is not rebuilt. The listener an interstitial reports its loads through.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
