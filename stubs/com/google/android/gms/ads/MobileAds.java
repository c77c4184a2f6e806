// Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not rebuilt here:
// only the members the app calls, under the names it calls them. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Initialises the ad network with the app id; the stand-in has nothing to set up.
     */
    public static void initialize(Context context, String appId) {
    }
}
