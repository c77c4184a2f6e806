package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.sahosjam.fasatenzfaf.R;

class HomeAdListener extends AdListener {
    final HomeActivity activity;

    HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.interstitialAd.a(new AdRequest.Builder().b("5AD38D1C281058A41BDC7114D34D5E63").a());
        if (activity.categories.size() > 1) {
            activity.startActivity(new Intent(activity, CategoriesActivity.class).putExtra("lstCategories", activity.categories));
        } else if (activity.categories.size() == 1) {
            activity.startActivity(new Intent(activity, MainActivity.class).putExtra("Category", activity.categories.get(0)));
        } else
            Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        Log.d("Rami", "" + errorCode);
    }
}
