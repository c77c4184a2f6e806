/*
 * Callbacks for the ad request made in DetailActivity.loadRevmobAd. Both outcomes are only written
 * to the log, and nothing in the activity changes.
 */
package com.dorratro.standardgallery.activities;

import android.util.Log;

class RevmobListener implements rm.com.android.sdk.AdCallbacks.BannerCallbacks {
    final DetailActivity activity;

    RevmobListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerCached() {
        Log.i("Revmob", "Interstitial Ready to be Displayed");
    }

    @Override
    public void onBannerFailed(String error) {
        Log.i("Revmob", "Interstitial NotReceived with error: " + error);
    }
}
