package com.android.sdk.video.ui;

import android.view.View;

/**
 * Forwards view clicks to the owner's replay().
 */
class ReloadClickListener implements View.OnClickListener {
    final VideoAdView owner;
    
    ReloadClickListener(VideoAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View v) {
        owner.replay();
    }
}
