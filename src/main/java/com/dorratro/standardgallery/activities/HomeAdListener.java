package com.dorratro.standardgallery.activities;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class HomeAdListener extends AdListener {
    final HomeActivity activity;

    HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.interstitialAd.a(new AdRequest.Builder().b("5AD38D1C281058A41BDC7114D34D5E63").a());
        activity.enter();
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        Log.d("Rami", "" + errorCode);
    }
}
