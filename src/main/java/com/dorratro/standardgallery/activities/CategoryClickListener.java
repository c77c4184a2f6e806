/*
 * Handles a tap on a category row: it saves false under the category title in preferences and
 * refreshes the list. It then opens the grid, either behind the interstitial or directly.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CategoryClickListener implements AdapterView.OnItemClickListener {
    final CategoriesActivity activity;

    CategoryClickListener(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.editor.putBoolean(activity.categories.get(position).getTitle(), false).apply();
        activity.adapter.notifyDataSetChanged();
        // Must be set before show(), because the ad's close callback reads it to pick the
        // category.
        activity.selectedIndex = position;
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            // No ad is ready, so the grid for the tapped category opens straight away.
            Intent gridIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(gridIntent.putExtra("Category", activity.categories.get(activity.selectedIndex)));
        }

    }
}
