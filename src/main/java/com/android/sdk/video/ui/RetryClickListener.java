package com.android.sdk.video.ui;

import android.view.View;

/**
 * Forwards view clicks to the owner's clickCompanion().
 */
class RetryClickListener implements View.OnClickListener{
    final VideoAdView owner;

    RetryClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.clickCompanion();
    }
}
