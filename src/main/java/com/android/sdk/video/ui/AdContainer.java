/*
 * Picks and drives one kind of full-screen ad view for a placement, and forwards host-activity
 * events to it. The constructor decides, once, which member is created. For interstitials, a
 * fallback video ad is preferred over an image or web ad. For rewarded video, a rewarded video
 * view is used. The other methods check the members in that same order. Each one forwards to
 * whichever member exists: showing the view, resuming, handling back and pausing.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.view.View;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.loader.AdBitmapLoader;

public class AdContainer extends AdBitmapLoader {

    private String placementId;
    private InterstitialAdPresenter interstitialView;
    private VideoAdView videoAd;
    private RewardedVideoAdView rewardedVideoAd;
    private FullscreenAdView interstitialHost;

    /**
     * The availability checks come from AdBitmapLoader. When neither interstitial check passes, or
     * the type is any other value, no member is created. getView then returns null and
     * onBackPressed returns false.
     */
    public AdContainer(Activity activity, String placementId, AdCallbacks.InterstitialCallbacks listener, AdLoader.AdType type) {
        this.placementId = placementId;

        if (type == AdLoader.AdType.INTERSTITIAL) {
            if (hasInterstitialFallbackAd(AdLoader.AdType.INTERSTITIAL, placementId)) {
                videoAd = new VideoAdView(activity, placementId, listener);
            } else if (hasInterstitialAd(AdLoader.AdType.INTERSTITIAL, placementId)) {
                interstitialView = new InterstitialAdPresenter(activity, placementId, listener);
                interstitialHost = new FullscreenAdView(activity, interstitialView);
            }
        } else if (type == AdLoader.AdType.REWARDED_VIDEO) {
            rewardedVideoAd = new RewardedVideoAdView(activity, placementId, listener);
        }

    }

    // return a View with the ad to show
    public View getView() {
        if (interstitialHost!=null) {
            return interstitialView.showAd(interstitialHost);

        } else if (videoAd!=null) {
            videoAd.getPresenter().prepare();
            return videoAd;

        } else if (rewardedVideoAd!=null) {
            rewardedVideoAd.getPresenter().prepare();
            return rewardedVideoAd;

        } else {
            return null;
        }
    }

    public void onResume() {
        if (interstitialHost!=null) {
            interstitialHost.layoutImageOrWebView();

        } else if (videoAd != null) {
            videoAd.getPresenter()
                .onResume();

        } else if (rewardedVideoAd != null) {
            rewardedVideoAd.getPresenter()
                .onResume();
        }
    }

    /**
     * Image and web interstitials always consume the press by closing. Video variants let their
     * presenter decide.
     */
    public boolean onBackPressed() {
        if (interstitialView!=null) {
            interstitialView.close();
            return true;

        } else if (videoAd!=null) {
            return videoAd.getPresenter().onBackPressed();

        } else if (rewardedVideoAd!=null) {
            return rewardedVideoAd.getPresenter().onBackPressed();

        } else {
            return false;
        }
    }

    /**
     * Only video variants keep a pause position. Image and web interstitials ignore pause.
     */
    public void pause() {
        if (videoAd!=null) {
            videoAd.getPresenter().pause();

        } else if (rewardedVideoAd!=null) {
            rewardedVideoAd.getPresenter().pause();
        }
    }

}
