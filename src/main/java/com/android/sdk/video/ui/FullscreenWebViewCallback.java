package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.webview.AdWebView;

/**
 * Maps AdWebView events to the presenter; url here is the ad id and serves as the timing key.
 */
class FullscreenWebViewCallback implements AdWebView.AdEventListener {
    final FullscreenAdView owner;
    final String url;
    
    FullscreenWebViewCallback(FullscreenAdView owner, String url) {
        this.owner = owner;
        this.url = url;
    }
    
    /**
     * Readiness closes the interstitial and, for RmInterstitial hosts, finishes the activity.
     */
    @Override
    public void onReady() {
        if (owner.presenter != null) {
            owner.presenter.close();
        }
        
        if (owner.activity instanceof RmInterstitial) {
            owner.activity.finish();
        }
    }

    @Override
    public void onError(Integer errorCode, String description, String url) {
        // Assumes a presenter is attached, unlike onReady, which checks for null.
        owner.presenter.onWebViewFailed(errorCode, description, url);
        ErrorReporter.ErrorReport errorReport = new ErrorReporter.ErrorReport(new Exception());
        errorReport.addMessage("onrmWebViewFailed " + errorCode);
        errorReport.setAdType(AdType.INTERSTITIAL);
        errorReport.setDetails(url);
        errorReport.build().report();
    }

    @Override
    public void onUrlOpen(String url, boolean isCloseUrl, boolean isClicked) {
        // T7 is recorded before the click or close is handled.
        TimingStore.recordTiming(AdType.INTERSTITIAL, this.url, TimingSlot.SLOT_7, System.currentTimeMillis());
    	
        View.OnClickListener listener = isCloseUrl ?
    		owner.createCloseClickListener() :
    		owner.createLinkClickListener(url);
    	
        // A null view is passed; neither listener reads it.
        listener.onClick(null);
    }
}
