package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sahosjam.fasatenzfaf.R;

class HomeEnterListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeEnterListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.interstitialAd.b()) {
            activity.interstitialAd.c();
        } else if (activity.categories.size() > 1) {
            activity.startActivity(new Intent(activity, CategoriesActivity.class).putExtra("lstCategories", activity.categories));
        } else if (activity.categories.size() == 1) {
            activity.startActivity(new Intent(activity, MainActivity.class).putExtra("Category", activity.categories.get(0)));
        } else
            Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
    }
}
