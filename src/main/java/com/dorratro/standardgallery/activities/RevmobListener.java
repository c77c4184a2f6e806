package com.dorratro.standardgallery.activities;

import android.util.Log;

class RevmobListener implements rm.com.android.sdk.b_2.a_2 {
    final DetailActivity activity;

    RevmobListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
        Log.i("Revmob", "Interstitial Ready to be Displayed");
    }

    @Override
    public void b(String error) {
        Log.i("Revmob", "Interstitial NotReceived with error: " + error);
    }
}
