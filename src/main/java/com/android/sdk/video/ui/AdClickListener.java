package com.android.sdk.video.ui;

import android.view.View;

/**
 * Image taps report a click whose url the server gives, then remove the displayed content.
 */
class AdClickListener implements View.OnClickListener {
    final FullscreenAdView owner;

    AdClickListener(FullscreenAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // Always reports through the no-url path, whatever view was tapped.
        owner.presenter.onAdClickedWithoutUrl();
        // The content is removed right after the presenter hears of the click.
        owner.removeFromParent();
    }
}
