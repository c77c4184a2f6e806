package com.dorratro.standardgallery.activities;

import android.support.v4.view.ViewPager;

class DetailPageListener implements ViewPager.OnPageChangeListener {
    final DetailActivity activity;

    DetailPageListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        activity.setTitle(activity.images.get(position).getName());
        activity.editor.putBoolean(activity.folderPath + "_" + activity.images.get(position).getName(), false).apply();
        MainActivity.gridAdapter.c();
    }

    @Override
    public void a(int state) {

    }
}
