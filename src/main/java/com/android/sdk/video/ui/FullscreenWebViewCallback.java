/*
 * Receives the AdWebView's ready, error and url-open events for an HTML interstitial. A ready
 * event closes the ad, and errors go both to the presenter and to ErrorReporter. Each url open is
 * timed and then turned into a click through one of the owner's click listeners.
 */
package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.webview.AdWebView;

/**
 * Maps AdWebView events to the presenter; the ad id serves as the timing key.
 */
class FullscreenWebViewCallback implements AdWebView.AdEventListener {
    final FullscreenAdView owner;
    final String adId;
    
    FullscreenWebViewCallback(FullscreenAdView owner, String adId) {
        this.owner = owner;
        this.adId = adId;
    }
    
    @Override
    public void onReady() {
        // The presenter may be null, so the activity check below finishes an RmInterstitial host
        // on its own.
        if (owner.presenter != null) {
            owner.presenter.close();
        }
        
        if (owner.activity instanceof RmInterstitial) {
            owner.activity.finish();
        }
    }

    @Override
    public void onError(Integer errorCode, String description, String url) {
        owner.presenter.onWebViewFailed(errorCode, description, url);
        // A new Exception supplies a stack trace for the report; the error code goes into the
        // message and the failing url into the details.
        ErrorReporter.ErrorReport errorReport = new ErrorReporter.ErrorReport(new Exception());
        errorReport.addMessage("onrmWebViewFailed " + errorCode);
        errorReport.setAdType(AdType.INTERSTITIAL);
        errorReport.setDetails(url);
        errorReport.build().report();
    }

    @Override
    public void onUrlOpen(String url, boolean isClick, boolean expanded) {
        // T7 is recorded before the click is handled.
        TimingStore.recordTiming(AdType.INTERSTITIAL, adId, TimingSlot.SLOT_7, System.currentTimeMillis());
    	
        View.OnClickListener listener = isClick ?
    		owner.createAdClickListener() :
    		owner.createLinkClickListener(url);
    	
        // There is no clicked view to pass here; LinkClickListener does not read its argument.
        listener.onClick(null);
    }
}
