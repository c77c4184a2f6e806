/*
 * Lets a click handler's close callback close the interstitial presenter, which notifies
 * onAdClosed and may finish the activity.
 */
package com.android.sdk.video.ui;

import rm.com.android.sdk.click.ClickWebView;

class ClickListener implements ClickWebView.CloseListener {
    final InterstitialAdPresenter owner;
    
    ClickListener(InterstitialAdPresenter owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClose() {
        owner.close();
    }
}
