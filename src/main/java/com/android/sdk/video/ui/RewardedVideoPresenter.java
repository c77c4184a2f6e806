/*
 * Presenter for rewarded video ads. It loads a rewarded model, rejects it unless every required
 * part is present, and wraps playback in optional pre-roll and post-roll message dialogs. It
 * signals onRewardReady when the viewer finishes. prepare shows the watch dialog, and its watch
 * button calls showVideo to run the base preparation. A close click shows the post-roll dialog,
 * and its OK button calls close(true). The dialog buttons and this class, acting as the dialogs'
 * cancel listener, all end in close or showVideo.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.core.MessageDialog;
import rm.com.android.sdk.model.ad.VideoAdModel;
import rm.com.android.sdk.model.ad.VideoMessagesAdModel;

public class RewardedVideoPresenter extends VideoPresenter implements DialogInterface.OnCancelListener {
    private VideoMessagesAdModel rewardedModel;
    RewardedVideoAdView rewardedView;
    private MessageDialog infoDialog;
    private AdCallbacks.RewardedCallbacks rewardedCallbacks;
    private MessageDialog watchDialog;

    /**
     * The base constructor has already run loadModel, so rewardedModel is either set or null here,
     * and it is handed to the view. Listeners that do not implement RewardedCallbacks always get
     * the plain close path.
     */
    public RewardedVideoPresenter(Activity activity, RewardedVideoAdView videoAd, String adId, AdCallbacks.InterstitialCallbacks listener) {
        super(activity, videoAd, adId, listener);

        rewardedView = videoAd;
        videoAd.setVideoModel(rewardedModel);

        if (listener instanceof AdCallbacks.RewardedCallbacks) {
            rewardedCallbacks = (AdCallbacks.RewardedCallbacks) listener;
        }
    }

    /**
     * Skips the pre-roll check in prepare and runs the base player setup.
     */
    final void showVideo() {
        super.prepare();
    }

    /**
     * Returns true when the model cannot be used, after reporting why. A null model gives
     * modelErrorMessage. Any null required part gives noCreativeMessage.
     */
    private boolean validateModel() {
        String message = null;
        if (videoModel == null) {
            message = modelErrorMessage;
        } else if (isModelIncomplete()) {
            message = noCreativeMessage;
        } else {
            return false;
        }
        reportError(message);

        return true;
    }

    private boolean isModelIncomplete() {
        return videoModel.getImageLandscape() == null ||
                videoModel.getImagePortrait() == null ||
                videoModel.getVideo() == null ||
                videoModel.getFetchId() == null ||
                videoModel.getCloseButton() == null ||
                videoModel.getClickHandler() == null ||
                videoModel.getReplayButton() == null ||
                videoModel.getSliderBackground() == null ||
                videoModel.getSoundOn() == null ||
                videoModel.getSoundOff() == null ||
                videoModel.getPlacement() == null ||
                videoModel.getVastTracking() == null;
    }

    /**
     * When the ad was completed and rewarded callbacks exist, it signals the reward and finishes
     * the activity without calling onAdClosed. Otherwise the base close notifies the listener and
     * finishes.
     */
    @Override
    protected void close(boolean completed) {
        if (completed && rewardedCallbacks != null) {
            rewardedCallbacks.onRewardReady();
            activity.finish();
        } else {
            super.close(completed);
        }
    }

    @Override
    protected boolean checkCompletion(int position) {
        if (replaying) {
            videoAd.showEndCard();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void loadModel() {
        // load new model type for rewarded
        videoModel = (VideoAdModel) getAd(AdLoader.AdType.REWARDED_VIDEO, adId);

        if (validateModel()) {
            activity.finish();
            return;
        } else if (videoModel instanceof VideoMessagesAdModel) {
            rewardedModel = (VideoMessagesAdModel) videoModel;
        }
    }

    @Override
    public void prepare() {
        if (rewardedModel == null) {
            return;
        }
        if (rewardedModel.getPreRollMessage() != null && !replaying) {
            rewardedView.setVisibility(View.INVISIBLE);
            watchDialog = new MessageDialog(
                activity,
                null,
                rewardedModel.getPreRollMessage(),
                rewardedView.watchLabel,
                rewardedView.closeLabel,
                watchListener,
                closeListener,
                this
            );
            watchDialog.show();
        } else {
            super.prepare();
        }
    }

    @Override
    public void onCloseClick() {
        if (rewardedModel.getPostRollMessage() != null && !replaying) {
            rewardedView.getVideoView().pause();
            rewardedView.setVisibility(View.INVISIBLE);
            infoDialog = new MessageDialog(
                activity,
                null,
                rewardedModel.getPostRollMessage(),
                rewardedView.okLabel,
                null,
                okListener,
                null,
                this
            );
            infoDialog.show();
        } else {
            super.onCloseClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        onCloseClick();
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog == watchDialog) {
            close(false);
        } else if (dialog == infoDialog) {
            close(true);
        }
    }

    /**
     * Assigned after the base constructor returns, so they exist before prepare builds a dialog.
     */
    View.OnClickListener okListener = new PostDialogOkListener(this);
    View.OnClickListener closeListener = new PreDialogCloseListener(this);
    View.OnClickListener watchListener = new PreDialogWatchListener(this);

}
