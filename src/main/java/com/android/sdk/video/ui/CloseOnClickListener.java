/*
 * Handles the fullscreen close button: it closes the presenter when one is set, then finishes the
 * hosting activity if that activity is an RmInterstitial.
 */
package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.RmInterstitial;

class CloseOnClickListener implements View.OnClickListener {
    final FullscreenAdView owner;
    
    CloseOnClickListener(FullscreenAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.presenter != null) {
            owner.presenter.close();
        }

        if (owner.activity instanceof RmInterstitial) {
            owner.activity.finish();
        }
    }
}
