/*
 * Sends a close button's click to the owning VideoAdView's close method; the clicked view itself
 * is not passed on.
 */
package com.android.sdk.video.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final VideoAdView owner;

    CloseClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.close();
    }
}
