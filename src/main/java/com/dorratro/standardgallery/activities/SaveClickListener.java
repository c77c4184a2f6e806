/*
 * Save button: clears saveAndShare so that SaveImageTask only stores the file, then starts the
 * download of the current page.
 */
package com.dorratro.standardgallery.activities;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final DetailActivity activity;

    SaveClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndShare = false;
        activity.downloadImage();
    }
}
