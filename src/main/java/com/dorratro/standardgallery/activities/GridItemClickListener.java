/*
 * Grid tap handler that marks the tapped image in shared preferences, refreshes the grid, then
 * opens DetailActivity at that position with the whole image list and the folder prefix.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.view.View;

import app.touch.RecyclerTouchListener;

class GridItemClickListener implements RecyclerTouchListener.OnItemClickListener {
    final MainActivity activity;

    GridItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Writes false under prefix + "_" + image id, e.g. prefix "cats" and id "12" give
        // "cats_12"; apply() saves asynchronously.
        activity.editor.putBoolean(activity.category.getPrefix() + "_" + activity.images.get(position).getId(), false).apply();
        // The adapter is static on MainActivity, so the grid rebinds after the flag change.
        MainActivity.gridAdapter.notifyDataSetChanged();
        Intent detailIntent = new Intent(activity, DetailActivity.class);
        detailIntent.putExtra("lstImages", activity.images);
        detailIntent.putExtra("position", position);
        detailIntent.putExtra("path", activity.category.getPrefix());
        activity.startActivity(detailIntent);
    }
}
