/*
 * Dialog button listener that only dismisses the dialog and leaves the activity running; the
 * stored activity is never read.
 */
package com.dorratro.standardgallery.activities;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    ExitCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
