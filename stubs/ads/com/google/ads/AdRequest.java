// Stand-in for the ad service's SDK (legacy interstitial ads): no network, no ad ever arrives.
package com.google.ads;

/** What an ad is asked for with; the stand-in asks nothing of anyone. */
public class AdRequest {
	public enum ErrorCode {
	}

	public void addTestDevice(String device) {
	}
}
