// Stand-in for the Google Play services ads SDK: an interstitial that loads at once, with no
// network, and counts its loads and shows in the static counters below.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public static int sLoads = 0;
	public static int sShows = 0;

	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		sLoads++;
		mLoaded = true;
		if (mListener != null)
			mListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		sShows++;
		System.out.println("ad: interstitial " + mAdUnitId + " shown");
	}
}
