// Stand-in for the ad service's SDK (legacy interstitial ads): no network, no ad ever arrives.
package com.google.ads;

/** Callbacks of an ad's life; the stand-in never calls them, since no ad arrives. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
