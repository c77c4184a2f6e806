/*
 * Lets any View toggle the owner's controls through its click listener; the clicked view itself is
 * not passed on.
 */
package com.android.sdk.video.ui;

import android.view.View;

/**
 * Forwards view clicks to the owner's toggleControls().
 */
class PlayClickListener implements View.OnClickListener {
    final VideoAdView owner;
    
    PlayClickListener(VideoAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View v) {
        owner.toggleControls();
    }
}
