// Stand-in for the ad service's SDK (legacy interstitial ads): no network, no ad ever arrives.
package com.google.ads;

import android.app.Activity;

/** A full-screen ad. loadAd fetches nothing, so the listener never hears of an ad and show has nothing to show. */
public class InterstitialAd implements Ad {
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
