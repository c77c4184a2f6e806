/*
 * Does FullscreenAdView's first-time work on a global layout: for HTML it loads the stored markup
 * into the WebView as UTF-8 text/html, and for images it reports an impression.
 */
package com.android.sdk.video.ui;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullscreenAdView owner;
    final boolean isHtml;

    LayoutListener(FullscreenAdView owner, boolean isHtml) {
        this.owner = owner;
        this.isHtml = isHtml;
    }
    
    @Override
    public void onGlobalLayout() {
        // Global layout fires repeatedly; this guard waits until the content is visible and skips
        // every run after the first.
        if (owner.webView == null || !owner.webView.isShown() || owner.webViewLoaded) {
            return;
        }
        
        if (isHtml) {
            WebView html = (WebView) owner.webView;
            html.loadDataWithBaseURL(null, owner.htmlContent, "text/html", "utf-8", null);
        } else {
            owner.presenter.reportImpression();
        }

        owner.webViewLoaded = true;
        owner.presenter.onAdShown();
    }
}
