/*
 * Dialog button listener that finishes the held HomeActivity whichever button it is attached to,
 * ignoring which.
 */
package com.dorratro.standardgallery.activities;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    ExitConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
