/*
 * Reports a click with a fixed url to the presenter, then asks the view to remove its content
 * view, which happens later on the main thread.
 */
package com.android.sdk.video.ui;

import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final FullscreenAdView owner;
    final String url;
    
    LinkClickListener(FullscreenAdView owner, String url) {
        this.owner = owner;
        this.url = url;
    }
    
    @Override
    public void onClick(final View v) {
        owner.presenter.onAdClicked(url);
        owner.removeFromParent();
    }
}
