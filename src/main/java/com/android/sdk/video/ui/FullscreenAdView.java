/*
 * Builds the fullscreen interstitial layout in one of two modes. In HTML mode, loadWebContent adds
 * an AdWebView; in image mode, setImages stores portrait and landscape bitmaps and
 * layoutImageOrWebView shows the one that matches the current orientation. The webView field holds
 * whichever content view is current, and both paths add a close button over it at the top right.
 * waitForLayout registers a LayoutListener that, on the first layout where the content is shown,
 * loads the HTML or reports an impression, then sets webViewLoaded and calls presenter.onAdShown.
 * Clicks go back to the presenter through listener objects that read this view's package fields.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.webview.AdWebView;

public class FullscreenAdView extends RelativeLayout {
    /**
     * Either the AdWebView or the ImageView showing the ad; each image relayout replaces it, and
     * LayoutListener and RemoveViewRunnable read it.
     */
    View webView;
    /**
     * Set by LayoutListener after the first shown layout, so the HTML load or the impression
     * happens only once.
     */
    boolean webViewLoaded;
    /**
     * Non-empty only in HTML mode; layoutImageOrWebView checks it to skip the image layout.
     */
    String htmlContent;

    public RelativeLayout.LayoutParams imageParams;
    public RelativeLayout.LayoutParams closeButtonParams;
    public int closeButtonSize;
    Bitmap portraitBitmap;
    Bitmap landscapeBitmap;
    Bitmap closeBitmap;

    Activity activity;
    InterstitialAdPresenter presenter;

    public FullscreenAdView(Activity activity, InterstitialAdPresenter presenter) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
    }

    View.OnClickListener createLinkClickListener(String click) {
        return new LinkClickListener(this, click);
    }

    /**
     * Converts the dp size and margin to pixels for this display and pins the button to the top
     * right. It is added after the content, so RelativeLayout draws it above.
     */
    private void addCloseButton(Bitmap closeButtonBitmap) {
        ImageView closeButton = new ImageView(activity);
        closeButton.setImageBitmap(closeButtonBitmap);
        closeButton.setOnClickListener(new CloseOnClickListener(this));
        closeButtonSize = DisplayUtils.dpToPx(activity, DisplayUtils.closeButtonSize);
        closeButtonParams = new RelativeLayout.LayoutParams(closeButtonSize,closeButtonSize);
        int margin = DisplayUtils.dpToPx(activity, DisplayUtils.closeButtonMargin);
        closeButtonParams.rightMargin = margin;
        closeButtonParams.topMargin = margin;
        closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(ALIGN_TOP);
        addView(closeButton, closeButtonParams);
    }

    /**
     * Defers the first load or impression until layout; if the observer is null, nothing is
     * registered and LayoutListener never runs.
     */
    private void waitForLayout(boolean isHtml) {
        ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(
                new LayoutListener(this, isHtml));
        }
    }

    private void centerWebView() {
        // The web view fills this layout in both directions and is centred horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL);
        webView.setLayoutParams(params);
    }
    
    final View.OnClickListener createAdClickListener() {
        return new AdClickListener(this);
    }

    /**
     * Entry point for image ads; the bitmaps are kept so that a later call to layoutImageOrWebView
     * can rebuild the view with the other orientation's bitmap.
     */
    public RelativeLayout setImages(Bitmap portraitBitmap, Bitmap landscapeBitmap, Bitmap closeButtonBitmap) {
        this.portraitBitmap = portraitBitmap;
        this.landscapeBitmap = landscapeBitmap;
        this.closeBitmap = closeButtonBitmap;
        layoutImageOrWebView();
        return this;
    }

    public RelativeLayout loadWebContent(String htmlContent, String adId, Bitmap closeButtonBitmap, final boolean expanded) {
        this.htmlContent = htmlContent;
        // The markup is not loaded here; LayoutListener loads htmlContent once the view is shown.
        // expanded is passed straight through to AdWebView.
        webView = new AdWebView(activity, this, AdType.INTERSTITIAL, adId, expanded, new FullscreenWebViewCallback(this, adId));
        centerWebView();
        bringToFront();
        addView(webView);
        addCloseButton(closeButtonBitmap);
        waitForLayout(true);
        return this;
    }

    /**
     * Posts to the main looper, so any thread can call it. Only the content view is removed; this
     * layout and its close button stay.
     */
    public void removeFromParent() {
        if (webView != null) {
            new Handler(Looper.getMainLooper()).post(new RemoveViewRunnable(this));
        }
    }

    public void layoutImageOrWebView() {
        // In HTML mode the web view is kept as it is, so this returns without touching any views.
        if (htmlContent != null && !htmlContent.isEmpty()) {
            return;
        }

        // Clears the previous image and close button before rebuilding, so repeated calls do not
        // stack views.
        removeAllViews();
		// ARGB colour: alpha 0xDD is 221 of 255, giving a mostly opaque black.
		setBackgroundColor(0xDD000000);
        setGravity(Gravity.TOP);
        webView = new ImageView(activity);
        ((ImageView)webView).setScaleType(ImageView.ScaleType.FIT_XY);
        webView.setOnClickListener(createAdClickListener());
        // For any orientation other than portrait or landscape, no bitmap is set and the image
        // view stays empty.
        int orientation = this.getResources().getConfiguration().orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            ((ImageView)webView).setImageBitmap(portraitBitmap);
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            ((ImageView)webView).setImageBitmap(landscapeBitmap);
            break;
        }
        // With FIT_XY the chosen bitmap is stretched to fill the layout, so its aspect ratio is
        // not kept.
        imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(webView, imageParams);
        bringToFront();
        addCloseButton(closeBitmap);
        // webViewLoaded is not reset here, so after the first show a rebuilt layout does not fire
        // reportImpression or onAdShown again.
        waitForLayout(false);
    }
}
