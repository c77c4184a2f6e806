/*
 * Runs the action that DetailActivity recorded in adAction once its interstitial closes. A new ad
 * is requested first so that a later click can show one.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.sahosjam.fasatenzfaf.R;

class DetailAdListener extends AdListener {
    final DetailActivity activity;

    DetailAdListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        if (activity.adAction == 1) {
            // Same path as the share button takes when no ad is ready: download, save, then share.
            activity.saveAndShare = true;
            activity.downloadImage();
        } else if (activity.adAction == 2) {
            // Opens the link resource in whichever app handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.ourapps_link)));
            activity.startActivity(browserIntent);
        } else if (activity.adAction == 3) {
            activity.finish();
        }

    }
}
