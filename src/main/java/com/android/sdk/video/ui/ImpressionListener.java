/*
 * Close callback that onAdClickedWithoutUrl gives to ClickHandler.onClick; when the click flow
 * closes, it closes the presenter.
 */
package com.android.sdk.video.ui;

import rm.com.android.sdk.click.ClickWebView;

class ImpressionListener implements ClickWebView.CloseListener {
    final InterstitialAdPresenter owner;
    
    ImpressionListener(InterstitialAdPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        owner.close();
    }

}
