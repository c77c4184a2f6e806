/*
 * Video ad view for rewarded ads. It creates a RewardedVideoPresenter and forwards each base-class
 * UI hook to it: close, ad click, sound, video tap, replay and companion click. It also holds the
 * button labels the presenter's message dialogs use. The presenter lives in this class's own
 * field. attachPresenter and getPresenter both use that field, whatever the base class passes in.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.graphics.Color;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.model.ad.VideoAdModel;
import rm.com.android.sdk.model.ad.VideoMessagesAdModel;

/**
 * Points the base-class hooks at the rewarded presenter.
 */
public class RewardedVideoAdView extends VideoAdView {

    /**
     * Read by RewardedVideoPresenter as the text for the pre-roll and post-roll dialog buttons.
     */
    public final String watchLabel = "WATCH";
    public final String closeLabel = "No, thanks";
    public final String okLabel = "OK";

    private RewardedVideoPresenter presenter;
    private VideoMessagesAdModel rewardedModel;

    public RewardedVideoAdView(Activity activity, String adId, AdCallbacks.InterstitialCallbacks listener) {
        super(activity, adId, listener);

    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    protected void createPresenter(String adId, AdCallbacks.InterstitialCallbacks listener) {
        presenter = new RewardedVideoPresenter(activity, this, adId, listener);
    }

    @Override
    protected void attachPresenter(VideoPresenter presenter) {
        super.attachPresenter(this.presenter);
    }

    @Override
    protected void onCloseClick() {
        presenter.onCloseClick();
    }

    @Override
    protected void onAdClick() {
        presenter.onVideoClick();
    }

    @Override
    protected void onSoundClick() {
        presenter.toggleSound();
    }

    @Override
    protected void onVideoClick() {
        presenter.toggleControls();
    }

    @Override
    protected void onReplayClick() {
        presenter.replay();
    }

    @Override
    protected void onCompanionClick() {
        presenter.onCompanionClick();
    }

    @Override
    public VideoPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void resetBackground() {
        super.resetBackground();
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setVideoModel(VideoAdModel videoAdModel) {
        super.setVideoModel(videoAdModel);

        if (videoAdModel instanceof VideoMessagesAdModel) {
            rewardedModel = (VideoMessagesAdModel) videoAdModel;
        }
    }
}
