// Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not rebuilt here:
// only the members the app calls, under the names it calls them. It shows no ads.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The interstitial was closed.
     */
    public void onAdClosed() {
    }

    /**
     * The interstitial failed to load.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
