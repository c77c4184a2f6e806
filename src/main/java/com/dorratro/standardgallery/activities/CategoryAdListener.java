/*
 * After the interstitial closes, requests a fresh ad for the next click. It then opens
 * MainActivity with the category at the activity's selectedIndex, which CategoryClickListener set
 * before showing the ad.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class CategoryAdListener extends AdListener {
    final CategoriesActivity activity;

    CategoryAdListener(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        Intent gridIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(gridIntent.putExtra("Category", activity.categories.get(activity.selectedIndex)));
    }
}
