/*
 * On each page change, sets the title to the new image's name. It then stores false under a key
 * built from folder path, underscore and image id; folder "cats" and id 7 give "cats_7". Finally
 * it refreshes the grid.
 */
package com.dorratro.standardgallery.activities;

import android.support.v4.view.ViewPager;

class DetailPageListener implements ViewPager.OnPageChangeListener {
    final DetailActivity activity;

    DetailPageListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.setTitle(activity.images.get(position).getName());
        activity.editor.putBoolean(activity.folderPath + "_" + activity.images.get(position).getId(), false).apply();
        // gridAdapter is only assigned in MainActivity.onCreate, so this relies on that grid
        // having been created.
        MainActivity.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
