package com.android.sdk.video.ui;

import android.view.View;

/**
 * Image taps report through the reload-click path, then remove the displayed content.
 */
class CloseClickListener2 implements View.OnClickListener {
    final FullscreenAdView owner;

    CloseClickListener2(FullscreenAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.presenter.onAdReloadClicked();
        owner.removeFromParent();
    }
}
