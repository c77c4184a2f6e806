/*
 * Drives an interstitial ad from the cached model to the screen and reports its events. showAd
 * takes the model out of the ad cache, then fills the given FullscreenAdView with HTML, or with
 * portrait and landscape images, plus a close button. The view and its listeners later call
 * reportImpression, onAdShown, onAdClicked and close. These report to the server through Reporter
 * and to the app through the InterstitialCallbacks listener. The click and impression methods read
 * model, so they need a successful showAd first.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.RelativeLayout;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.model.ad.InterstitialAdModel;
import rm.com.android.sdk.click.ClickHandler;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.loader.AdBitmapLoader;

public class InterstitialAdPresenter extends AdBitmapLoader {
    private final String missingModelMessage = "Couldn't retrieve Fullscreen Model";
    private final String noCreativeMessage = "No Fullscreen creative found";
    private final String missingImageMessage = "Couldn't find Fullscreen image";

    private final String webViewErrorMessage = "Error while opening Fullscreen Ad on Webview";
    private final String reloadErrorMessage = "Failed to reload Fullscreen after click";
    private Activity activity;
    /**
     * May be null; every call made on it is guarded.
     */
    private AdCallbacks.InterstitialCallbacks listener;
    private InterstitialAdModel model;
    private FullscreenAdView view;
    /**
     * Holds the placement id, which serves as the cache key, the timing key and the id in event
     * reports.
     */
    private String adId;

    public InterstitialAdPresenter(Activity activity, String placementId,
                                   AdCallbacks.InterstitialCallbacks listener)    {
        this.activity = activity;
        this.adId = placementId;
        this.listener = listener;
    }
    
    private void reportFailure(String errorMessage) {
        if (listener != null) {
            listener.onAdFailed(errorMessage);
        }
    }
    
    /**
     * Returns true after reporting onAdFailed when the model is missing or has no portrait image,
     * landscape image or HTML; false means showing can go on.
     */
    private boolean handleMissingCreative() {
        final String errorMessage;
        if (model == null) {
            errorMessage = missingModelMessage;
        } else if (hasNoCreativeAssets()) {
            errorMessage = noCreativeMessage;
        } else {
            return false;
        }
        
        reportFailure(errorMessage);
        return true;
    }
    
    private boolean hasNoCreativeAssets() {
        return model.getImagePortrait() == null && model.getImageLandscape() == null && model.getHtml() == null;
    }

    public RelativeLayout showAd(final FullscreenAdView interstitial) {
        view = interstitial;
        // getAd removes the entry, so a second showAd for the same id gets null unless the ad is
        // cached again; for INTERSTITIAL the cache also tries the fallback store.
        model = (InterstitialAdModel) getAd(AdType.INTERSTITIAL, adId);
        
        if (model == null) {
            if (listener != null) {
                // Reports the failure with an empty message.
                listener.onAdFailed("");
            }
            return null;
        }

        // HTML takes priority: when both HTML and images are present, only the HTML is shown.
        if (model.getHtml() != null) {
            String closeButton = model.getCloseButton();
            Bitmap closeButtonBitmap = loadBitmap(activity, closeButton);
            // A close image that is missing or cannot be loaded falls back to the built-in icon
            // decoded from DisplayUtils.closeIconBase64.
            if (closeButtonBitmap == null) {
                byte[] decodedString = Base64.decode(DisplayUtils.closeIconBase64, Base64.DEFAULT);
                closeButtonBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
            interstitial.loadWebContent(model.getHtml(), adId, closeButtonBitmap, false);
        } else if (model.getImageLandscape() != null && model.getImagePortrait() != null) {
            String portraitImageName = model.getImagePortrait();
            String landscapeImageName = model.getImageLandscape();
            String closeButtonName = model.getCloseButton();

            if (handleMissingCreative()) {
                return null;
            }

            if (portraitImageName != null && landscapeImageName != null) {
                Bitmap portraitImage = loadBitmap(activity, portraitImageName);
                Bitmap landscapeImage = loadBitmap(activity, landscapeImageName);
                Bitmap closeButton = loadBitmap(activity, closeButtonName);

                // Both images are required; a close button that fails to load is not fatal and
                // falls back to the built-in icon below.
                if (portraitImage == null || landscapeImage == null) {
                    reportFailure(missingImageMessage);
                    return null;
                }

                if (closeButton == null) {
                    byte[] decodedString = Base64.decode(DisplayUtils.closeIconBase64, Base64.DEFAULT);
                    closeButton = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }

                interstitial.setImages(portraitImage, landscapeImage, closeButton);
            } else {
                reportFailure(missingImageMessage);
                return null;
            }
        } else {
            // Reached when there is no HTML and at least one image name is missing.
            reportFailure(missingImageMessage);
            return null;
        }

        // Each failure path returns null after trying to notify onAdFailed; success returns the
        // filled view.
        return interstitial;
    }

    /**
     * Called by the close button, by both click-handler close callbacks and by the web view's
     * ready event.
     */
    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
        if (activity instanceof RmInterstitial) {
            activity.finish();
        }
    }

    /**
     * Only a fixed message reaches the app; FullscreenWebViewCallback reports the code,
     * description and url separately.
     */
    public void onWebViewFailed(int errorCode, String description, String failingUrl) {
        reportFailure(webViewErrorMessage);
    }

    public void onAdClicked(String returnUrl) {
        // The steps run in this order: the server click report, then the app callback, then
        // ClickHandler handles the click with returnUrl. Its ClickListener callback closes this
        // presenter.
        new Reporter().reportEvent(activity, AdType.INTERSTITIAL, adId, model.getFetchId(), AdAction.CLICK);
        if (listener != null) {
            listener.onAdClicked();
        }

        new ClickHandler(activity, model.getClickHandler()).handleClick(
            activity, returnUrl, adId, 
            new ClickListener(this), AdType.INTERSTITIAL, model.getFetchId());
    }

    /**
     * Records T5 and T6 with separate clock reads, then reports an impression. It is called after
     * the image layout, so it marks a shown image ad.
     */
    public void reportImpression() {
        TimingStore.recordTiming(AdType.INTERSTITIAL, adId, TimingSlot.SLOT_5, System.currentTimeMillis());
        TimingStore.recordTiming(AdType.INTERSTITIAL, adId, TimingSlot.SLOT_6, System.currentTimeMillis());
        new Reporter().reportEvent(activity, AdType.INTERSTITIAL, adId, model.getFetchId(), AdAction.IMPRESSION);
    }

	/**
	 * LayoutListener calls this once the content is first shown, for both HTML and image ads; the
	 * app receives it as onAdLoaded.
	 */
	public void onAdShown() {
		if(listener != null) {
			listener.onAdLoaded();
		}
	}

    /**
     * Reports through the click handler, which gets the click url from the server; its close
     * callback is ImpressionListener, which closes this presenter.
     */
    public void onAdClickedWithoutUrl() {
        new ClickHandler(activity, model.getClickHandler()).onClick(
            AdType.INTERSTITIAL, adId, 
            model.getFetchId(), new ImpressionListener(this));
        // Here the app hears of the click after ClickHandler starts, which is the reverse of
        // onAdClicked's order.
        if (listener != null) {
            listener.onAdClicked();
        }
    }

}
