// Stand-in for the ad service's SDK (legacy interstitial ads): no network, no ad ever arrives.
package com.google.ads;

/** An ad unit, handed to the listener's callbacks. */
public interface Ad {
}
