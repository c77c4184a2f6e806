/*
 * Enter-button handler that shows the interstitial when one is already loaded and otherwise calls
 * enter() at once.
 */
package com.dorratro.standardgallery.activities;

import android.view.View;

class HomeEnterListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeEnterListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.enter();
        }
    }
}
