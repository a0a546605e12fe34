// Stand-in for the ad service, which cannot be had here (see README.md).
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: the app overrides the calls it needs.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
