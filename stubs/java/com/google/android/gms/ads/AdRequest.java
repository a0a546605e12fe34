// Stand-in for the ad service, which cannot be had here (see README.md).
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, which carries nothing here.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
