// Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not rebuilt here:
// only the members the app calls, under the names it calls them. It shows no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Adds a test device; the stand-in serves no ads, test or not.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
