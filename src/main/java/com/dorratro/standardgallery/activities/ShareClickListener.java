/*
 * Share button: if an interstitial is ready, it is shown, and adAction 1 makes its close handler
 * download and share. Otherwise saveAndShare is set and the download starts immediately.
 */
package com.dorratro.standardgallery.activities;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ShareClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
            activity.adAction = 1;
        } else {
            activity.saveAndShare = true;
            activity.downloadImage();
        }
    }
}
