package com.android.sdk.video.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.loader.AdBitmapLoader;
import rm.com.android.sdk.model.ad.VideoAdModel;

/**
 * Full-screen video ad: the video with a progress bar, a sound button and a close button, and the
 * end card (the image for the orientation, with a replay button) that the presenter shows at the
 * end. Taps go to the hooks below, and the hooks to the presenter; RewardedVideoAdView points the
 * same hooks at its own presenter.
 */
public class VideoAdView extends RelativeLayout {

    protected Activity activity;
    private VideoPresenter presenter;
    private VideoAdModel videoModel;

    private final VideoView videoView;
    private final ImageView endCard;
    private final ProgressBar progressBar;
    private final ImageView closeButton;
    private final ImageView soundButton;
    private final ImageView replayButton;
    private Bitmap soundOnImage;
    private Bitmap soundOffImage;
    private boolean endCardShown;

    /**
     * The child views are built before the presenter, whose constructor hands this view its model.
     */
    public VideoAdView(Activity activity, String adId, AdCallbacks.InterstitialCallbacks listener) {
        super(activity);
        this.activity = activity;

        videoView = new VideoView(activity);
        // Taps on the video toggle the controls.
        videoView.setOnClickListener(new PlayClickListener(this));
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        endCard = new ImageView(activity);
        endCard.setScaleType(ImageView.ScaleType.FIT_XY);
        // Taps on the end card reach the companion hook.
        endCard.setOnClickListener(new RetryClickListener(this));
        addView(endCard, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressBar, progressParams);

        closeButton = addButton(ALIGN_PARENT_RIGHT, new CloseClickListener(this));
        soundButton = addButton(ALIGN_PARENT_LEFT, new PauseClickListener(this));
        // Shares the top-left corner with the sound button; resetView hides it and setOrientation
        // shows it.
        replayButton = addButton(ALIGN_PARENT_LEFT, new ReloadClickListener(this));

        // Hides the end card and controls and zeroes the progress before the presenter may call
        // back into this view.
        resetView();
        // Subclasses override createPresenter to build their own presenter; the child views must
        // already exist because the presenter's constructor calls setVideoModel.
        createPresenter(adId, listener);
        // Goes through the overridable hook so a subclass can keep its presenter in its own field.
        attachPresenter(presenter);
    }

    private ImageView addButton(int side, View.OnClickListener listener) {
        // All three buttons share the close button's size and margin, converted from dp for the
        // screen density.
        int size = DisplayUtils.dpToPx(activity, DisplayUtils.closeButtonSize);
        int margin = DisplayUtils.dpToPx(activity, DisplayUtils.closeButtonMargin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(side);
        params.addRule(ALIGN_PARENT_TOP);
        params.setMargins(margin, margin, margin, margin);
        ImageView button = new ImageView(activity);
        button.setOnClickListener(listener);
        addView(button, params);
        return button;
    }

    private Bitmap loadImage(String url) {
        // A null url gives a null bitmap, and setImageBitmap(null) leaves the button with no
        // image.
        return url == null ? null : new AdBitmapLoader().loadBitmap(activity, url);
    }

    protected void createPresenter(String adId, AdCallbacks.InterstitialCallbacks listener) {
        presenter = new VideoPresenter(activity, this, adId, listener);
    }

    protected void attachPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public VideoPresenter getPresenter() {
        return presenter;
    }

    /**
     * The close button: the first close shows the end card, the next one closes the ad.
     */
    protected void onCloseClick() {
        presenter.onCloseClick();
    }

    protected void onAdClick() {
        presenter.onVideoClick();
    }

    /**
     * The sound button.
     */
    protected void onSoundClick() {
        presenter.toggleSound();
    }

    /**
     * A tap on the video shows or hides the controls.
     */
    protected void onVideoClick() {
        presenter.toggleControls();
    }

    /**
     * The replay button.
     */
    protected void onReplayClick() {
        presenter.replay();
    }

    /**
     * A tap on the end card.
     */
    protected void onCompanionClick() {
        presenter.onCompanionClick();
    }

    /**
     * Puts the video back in front of a black background, as on the first play.
     */
    protected void resetBackground() {
        setBackgroundColor(Color.BLACK);
    }

    protected void onAdClosed() {
        videoView.stopPlayback();
    }

    /**
     * The public calls go through the protected hooks so a subclass's overrides apply.
     */
    public void close() {
        onCloseClick();
    }

    public void toggleSound() {
        onSoundClick();
    }

    public void toggleControls() {
        onVideoClick();
    }

    public void replay() {
        onReplayClick();
    }

    public void clickCompanion() {
        onCompanionClick();
    }

    /**
     * A null model (none cached) leaves the buttons without images.
     */
    public void setVideoModel(VideoAdModel videoAdModel) {
        videoModel = videoAdModel;
        if (videoAdModel == null) {
            return;
        }
        Bitmap close = loadImage(videoAdModel.getCloseButton());
        // Falls back to the built-in icon, so the close button has an image even when the model
        // gives no usable one.
        if (close == null) {
            byte[] decodedString = Base64.decode(DisplayUtils.closeIconBase64, Base64.DEFAULT);
            close = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        closeButton.setImageBitmap(close);
        // Replay and sound images have no fallback; a missing url leaves them blank.
        replayButton.setImageBitmap(loadImage(videoAdModel.getReplayButton()));
        soundOnImage = loadImage(videoAdModel.getSoundOn());
        soundOffImage = loadImage(videoAdModel.getSoundOff());
        // Playback starts with the sound-on icon.
        showUnmuted();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setProgressMaxDuration(int duration) {
        progressBar.setMax(duration);
    }

    public void setProgressDuration(int position) {
        progressBar.setProgress(position);
    }

    /**
     * The close button shows once the video may be skipped; the sound button until the ad was
     * clicked.
     */
    public void updateControls(boolean canClose, boolean showSound) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        closeButton.setVisibility(canClose ? VISIBLE : GONE);
        soundButton.setVisibility(showSound ? VISIBLE : GONE);
    }

    /**
     * Marks the video as skippable and shows the close button; the end card itself is shown by
     * setOrientation.
     */
    public void showEndCard() {
        // Sets the flag without touching the end card image, which setOrientation loads.
        endCardShown = true;
        closeButton.setVisibility(VISIBLE);
    }

    public boolean isEndCardShown() {
        return endCardShown;
    }

    public void hideControls() {
        closeButton.setVisibility(GONE);
        soundButton.setVisibility(GONE);
    }

    /**
     * Shows the end card image for the orientation (a Configuration value) with the close and
     * replay buttons, over the video.
     */
    public void setOrientation(int orientation) {
        // Needs a model set by setVideoModel; the image is picked from it on every call.
        String image = orientation == Configuration.ORIENTATION_LANDSCAPE
            ? videoModel.getImageLandscape() : videoModel.getImagePortrait();
        endCard.setImageBitmap(loadImage(image));
        endCard.setVisibility(VISIBLE);
        // The progress bar goes away while the end card is up; resetView brings it back.
        progressBar.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        replayButton.setVisibility(VISIBLE);
        endCardShown = true;
    }

    public void resetView() {
        endCardShown = false;
        endCard.setVisibility(GONE);
        replayButton.setVisibility(GONE);
        hideControls();
        // Zeroed so a replay starts the bar from the beginning.
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        resetBackground();
    }

    public void showMuted() {
        soundButton.setImageBitmap(soundOffImage);
    }

    public void showUnmuted() {
        soundButton.setImageBitmap(soundOnImage);
    }
}
