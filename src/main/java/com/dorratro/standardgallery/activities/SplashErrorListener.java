/*
 * Dialog button listener that finishes the splash activity whichever button is pressed.
 */
package com.dorratro.standardgallery.activities;

import android.content.DialogInterface;

class SplashErrorListener implements DialogInterface.OnClickListener {
    final SplashScreenActivity activity;

    SplashErrorListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
