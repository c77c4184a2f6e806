/*
 * When the splash interstitial closes, opens HomeActivity with the loaded categories and finishes
 * the splash, so back does not return to it.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class SplashAdListener extends AdListener {
    final SplashScreenActivity activity;

    SplashAdListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, HomeActivity.class).putExtra("lstCategories", activity.categories));
        activity.finish();
    }
}
