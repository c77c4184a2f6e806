/*
 * Reloads the interstitial each time one is closed, so a new ad can load before the next show.
 */
package com.dorratro.standardgallery.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class MainAdListener extends AdListener {
    final MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The request registers a test device id.
        activity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
    }
}
