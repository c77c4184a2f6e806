/*
 * Lets any View toggle the owner's sound through its click listener; the clicked view itself is
 * not passed on.
 */
package com.android.sdk.video.ui;

import android.view.View;

/**
 * Forwards view clicks to the owner's toggleSound().
 */
class PauseClickListener implements View.OnClickListener {
    final VideoAdView owner;
    
    PauseClickListener(VideoAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View v) {
        owner.toggleSound();
    }
}
