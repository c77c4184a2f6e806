/*
 * Drives a video ad shown in a VideoView. It loads the ad model and prepares the player from a
 * cached video file. It then plays the video with a progress bar and auto-hiding controls, reports
 * tracking events, and switches to an end card before the activity is closed. The constructor runs
 * loadModel. prepare runs setupPlayer, whose PreparedListener calls startPlayback. ProgressTimer
 * ticks feed trackQuartiles. Completion, close clicks and back presses lead to showEndCard and
 * then close. The fields mediaPlayer, duration, clicked and controlsShown are shared with the
 * listener and timer classes. The flags finished, replaying and wasPaused pick the branch each
 * later call takes.
 */
package com.android.sdk.video.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.VideoView;

import java.util.ArrayList;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.click.ClickHandler;
import rm.com.android.sdk.click.ClickWebView;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.model.ad.VideoAdModel;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.loader.AdBitmapLoader;

public class VideoPresenter extends AdBitmapLoader implements ClickWebView.CloseListener {

    // sdk default error messages

    public final String modelErrorMessage = "Couldn't retrieve Video Model";
    /**
     * Both messages are sent through reportError by RewardedVideoPresenter's model check. This one
     * is used when the model exists but a required part is null.
     */
    public final String noCreativeMessage = "No Video creative found";

    // video tracking events

    private final String creativeViewEvent = "creativeView";
    /**
     * These names are compile-time constants, which lets them serve as case labels in fireEvent
     * and sendTrackingEvent. The string itself is reported as the event type.
     */
    private final String startEvent = "start";
    private final String midpointEvent = "midpoint";
    private final String firstQuartileEvent = "firstQuartile";
    private final String thirdQuartileEvent = "thirdQuartile";
    private final String completeEvent = "complete";
    private final String muteEvent = "mute";
    private final String unmuteEvent = "unmute";
    private final String resumeEvent = "resume";
    private final String closeEvent = "close";
    private final String clickEvent = "click";
    private final String impressionEvent = "impression";
    private final String companionCreativeViewEvent = "companionCreativeView";
    private final String errorEvent = "error";

    protected Activity activity;

    protected VideoAdView videoAd;

    protected VideoAdModel videoModel;
    /**
     * Set by PreparedListener and cleared by replay. Sound toggling and pause do nothing while it
     * is null.
     */
    MediaPlayer mediaPlayer;

    /**
     * Both timers are only created in startPlayback, which cancels the previous ones first, so at
     * most one of each is running.
     */
    private CountDownTimer hideControlsTimer;
    private CountDownTimer progressTimer;

    protected String adId;
    /**
     * finished is set by showEndCard and cleared only by replay. Once it is set, prepare skips
     * player setup, and close clicks and back presses close the activity.
     */
    protected boolean finished;
    /**
     * replaying is set by replay and cleared by showEndCard. While it is set, startPlayback skips
     * the first-play events and checkCompletion shows the end card at once.
     */
    protected boolean replaying;
    private boolean soundOn;
    /**
     * Quartile flags are never cleared, so a replay does not send quartiles again.
     */
    private boolean thirdQuartileSent;
    private boolean midpointSent;
    private boolean firstQuartileSent;
    /**
     * Written by pause and consumed by the next startPlayback.
     */
    private boolean wasPaused;
    private boolean clickReported;
    private int pausePosition;
    /**
     * Video length in milliseconds, taken in startPlayback.
     */
    int duration;
    private int thirdQuartilePosition;
    private int midpointPosition;
    private int firstQuartilePosition;
    boolean clicked;
    boolean controlsShown;

    private AdCallbacks.InterstitialCallbacks listener;

    /**
     * loadModel is overridable. An override runs here, before the subclass's own field
     * initializers.
     */
    public VideoPresenter(Activity activity, VideoAdView videoAdView, String adId, AdCallbacks.InterstitialCallbacks listener) {
        this.activity = activity;
        videoAd = videoAdView;
        this.adId = adId;
        this.listener = listener;

        replaying = false;

        loadModel();
    }

    /**
     * Click and impression get their own report actions; every other event name becomes a generic
     * video event.
     */
    private void sendTrackingEvent(
        AdLoader.AdType adType, String adId, String fetchId, String eventType,
        String positionTime, String eventTitle, Context context
    ) {
        AdAction action;
        switch (eventTitle) {
            case clickEvent:
                action = AdAction.CLICK;
                break;
            case impressionEvent:
                action = AdAction.IMPRESSION;
                break;
            default:
                action = AdAction.VIDEO_EVENT;
        }
        Reporter reporter = new Reporter();
        reporter.reportFullDetails(adType, action, adId, fetchId, eventType, positionTime, context);
    }

    /**
     * Each threshold fires once, and a jump past several thresholds fires them in order. Example:
     * duration 20000 gives thresholds 5000, 10000 and 15000, so a call with 12000 sends
     * firstQuartile and midpoint if they are not yet sent.
     */
    void trackQuartiles(int currentPosition) {
        if (!firstQuartileSent && currentPosition >= firstQuartilePosition) {
            fireEvent(firstQuartileEvent);
            firstQuartileSent = true;
            Logger.log("firstQuartileSent");
        }
        if (!midpointSent && currentPosition >= midpointPosition) {
            fireEvent(midpointEvent);
            midpointSent = true;
            Logger.log("midPointSent");
        }
        if (!thirdQuartileSent && currentPosition >= thirdQuartilePosition) {
            fireEvent(thirdQuartileEvent);
            thirdQuartileSent = true;
            Logger.log("thirdQuartileSent");
        }
    }

    /**
     * First reports every tracking URL the model lists for the event. Then, if a player exists, it
     * sends a detailed report carrying the player's position. A name not in the switch keeps the
     * empty list and reports no URLs.
     */
    void fireEvent(String event) {
        ArrayList<String> areas = new ArrayList<>();
        switch (event) {
            case startEvent:
                areas = videoModel.getVastTracking().getStartUrls();
                break;
            case closeEvent:
                areas = videoModel.getVastTracking().getCloseUrls();
                break;
            case resumeEvent:
                areas = videoModel.getVastTracking().getResumeUrls();
                break;
            case creativeViewEvent:
                areas = videoModel.getVastTracking().getCreativeViewUrls();
                break;
            case midpointEvent:
                areas = videoModel.getVastTracking().getMidpointUrls();
                break;
            case firstQuartileEvent:
                areas = videoModel.getVastTracking().getFirstQuartileUrls();
                break;
            case thirdQuartileEvent:
                areas = videoModel.getVastTracking().getThirdQuartileUrls();
                break;
            case completeEvent:
                areas = videoModel.getVastTracking().getCompleteUrls();
                break;
            case muteEvent:
                areas = videoModel.getVastTracking().getMuteUrls();
                break;
            case unmuteEvent:
                areas = videoModel.getVastTracking().getUnmuteUrls();
                break;
            case clickEvent:
                areas = videoModel.getVastTracking().getClickUrls();
                break;
            case impressionEvent:
                areas = videoModel.getVastTracking().getImpressionUrls();
                break;
            case companionCreativeViewEvent:
                areas = videoModel.getVastTracking().getCompanionCreativeViewUrls();
                break;
            case errorEvent:
                areas = videoModel.getVastTracking().getErrorUrls();
                break;
        }

        for (String area : areas) {
            Reporter reporter = new Reporter();
            reporter.reportUrl(area);
        }

        // If reading the position throws IllegalStateException, only the detailed report is
        // skipped.
        if (mediaPlayer!=null) {
            try {
                String positionTime = String.valueOf(mediaPlayer.getCurrentPosition());
                sendTrackingEvent(
                    this instanceof RewardedVideoPresenter ? AdLoader.AdType.REWARDED_VIDEO : AdLoader.AdType.INTERSTITIAL,
                    adId, videoModel.getFetchId(),
                    event, positionTime, event, activity
                );
            } catch (IllegalStateException ex) {
            }
        }
    }

    /**
     * Starts or resumes playback; it needs mediaPlayer, which PreparedListener sets. Old timers
     * are cancelled first, so a resume or replay never leaves a second timer ticking.
     */
    final void startPlayback() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }
        VideoView videoView = videoAd.getVideoView();

        // Resuming after pause seeks back. Impression, creativeView and start are sent only on
        // the first play, not on resume or replay.
        if (wasPaused) {
            mediaPlayer.seekTo(pausePosition);
        } else {
            if (!replaying) {
                fireEvent(impressionEvent);
                fireEvent(creativeViewEvent);
                fireEvent(startEvent);
            }
        }

        videoView.start();
        duration = videoView.getDuration();

        // Example: duration 30000 gives thresholds 7500, 15000 and 22500.
        firstQuartilePosition = duration / 4;
        midpointPosition = duration / 2;
        thirdQuartilePosition = duration * 3 / 4;

        videoAd.setProgressMaxDuration(duration);
        videoAd.setProgressDuration(wasPaused ? pausePosition : 0);

        // On resume the timer covers only the remaining time. For example, 30000 paused at 12000
        // gives 18000 ms, with a tick every 1000 ms.
        progressTimer = new ProgressTimer(this, (wasPaused ? duration-pausePosition : duration), 1000).start();
        wasPaused = false;
        // In the base class, checking at position 0 shows the end card only when the skip time is
        // 0 or a replay is running.
        videoAd.updateControls(checkCompletion(0), !clicked);

        controlsShown = true;
        // Every start, including a resume, restores full volume, so a mute set before pausing is
        // undone.
        mediaPlayer.setVolume(1f, 1f);
        soundOn = true;

        hideControlsTimer = new HideControlsTimer(this,1500,1000).start();
    }

    /**
     * Close callback from the click web view. Showing the end card first sets finished, so
     * onCloseClick goes straight to closing in the base class.
     */
    @Override
    public void onClose() {
        showEndCard();
        onCloseClick();
    }

    /**
     * Does nothing unless both the view and the model exist. The video URL is resolved to a cached
     * local file. Setting the path starts loading, and playback begins from PreparedListener.
     */
    protected void setupPlayer(VideoView videoView) {
        if (videoView != null && videoModel != null) {
            String videoUrl = videoModel.getVideo();
            ImageDownloader imageDownloader = new ImageDownloader(activity);
            String videoPath = imageDownloader.getCachedFile(videoUrl);

            videoView.setOnPreparedListener(new PreparedListener(this));
            videoView.setOnCompletionListener(new CompletionListener(this));
            videoView.setOnErrorListener(new ErrorListener(this));

            videoView.setVideoPath(videoPath);
        }
    }

    public void reportError(String message) {
        if (listener!=null) {
            listener.onAdFailed(message);
        }
    }

    /**
     * The flag is ignored here; RewardedVideoPresenter uses it to decide on the reward.
     */
    protected void close(boolean b) {
        if (listener!=null) {
            listener.onAdClosed();
        }
        activity.finish();
    }

    /**
     * Shows the end card on the view once the position reaches the model's skip time, or during a
     * replay. It returns whatever the view reports as shown. Example: with skip time 5000,
     * position 3000 forces nothing.
     */
    protected boolean checkCompletion(int currentPosition) {
        if (currentPosition >= videoModel.getVideoSkipTime() || replaying) {
            videoAd.showEndCard();
        }
        return videoAd.isEndCardShown();
    }

    /**
     * Hands the model to the view even when it is null.
     */
    protected void loadModel() {
        videoModel = (VideoAdModel) getAd(AdLoader.AdType.INTERSTITIAL, adId);
        videoAd.setVideoModel(videoModel);
    }

    public void prepare() {
        if (videoAd==null) {
            return;
        }
        if (!finished) {
            setupPlayer(videoAd.getVideoView());
        }
    }

    /**
     * Closing takes two steps. While playing, the call stops progress, pauses and shows the end
     * card, which sets finished. The next call cancels the timers and closes.
     */
    public void onCloseClick() {
        Logger.log("closeClick");
        if (finished) {
            if (hideControlsTimer!=null) {
                hideControlsTimer.cancel();
            }
            if (progressTimer!=null) {
                progressTimer.cancel();
            }
            close(true);
        } else {
            if (progressTimer!=null) {
                progressTimer.cancel();
            }
            videoAd.getVideoView().pause();
            showEndCard();
        }
    }

    /**
     * Returns whether the press was handled. If the end card is reported shown but the ad is not
     * finished, it jumps to the end card and returns false. Once finished, it closes and returns
     * true.
     */
    public boolean onBackPressed() {
        if (checkCompletion(videoAd.getVideoView().getCurrentPosition()) && !finished) {
            videoAd.getVideoView().pause();
            showEndCard();
            return false;
        } else if (finished) {
            close(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Showing the end card again reapplies the orientation and fires companionCreativeView again.
     */
    public void onResume() {
        if (finished) {
            showEndCard();
        } else if (wasPaused && videoAd.getVideoView().isPlaying()) {
            // Paused without losing the player (it still plays): the timers start again here.
            startPlayback();
        }
    }

    /**
     * Each call hides the controls, applies the current screen orientation to the view and fires
     * companionCreativeView.
     */
    protected void showEndCard() {
        if (hideControlsTimer!=null) {
            hideControlsTimer.cancel();
        }
        videoAd.hideControls();
        int orientation=videoAd.getResources().getConfiguration().orientation;
        videoAd.setOrientation(orientation);

        fireEvent(companionCreativeViewEvent);

        finished = true;
        replaying = false;
    }

    /**
     * Only the first click fires tracking, pauses the video and stops progress. Every click sets
     * clicked, opens the click handler with this presenter as close listener, and notifies the
     * listener.
     */
    public void onVideoClick() {
        if (!clickReported) {
            fireEvent(clickEvent);
            clickReported=true;
            videoAd.getVideoView().pause();
            if (progressTimer!=null) {
                progressTimer.cancel();
            }
        }
        clicked = true;

        ClickHandler clickHandler = new ClickHandler(activity, videoModel.getClickHandler());
        clickHandler.onClick(AdLoader.AdType.INTERSTITIAL, adId, videoModel.getFetchId(), this);

        if (listener!=null) {
            listener.onAdClicked();
        }
    }

    /**
     * Clearing mediaPlayer lets PreparedListener supply the new player. Setting replaying makes
     * startPlayback skip the first-play events.
     */
    public void replay() {
        Logger.log("replayClick");
        mediaPlayer = null;
        replaying = true;
        finished = false;
        clicked = false;
        wasPaused = false;
        videoAd.resetView();
        prepare();
    }

    public void onCompanionClick() {
        Logger.log("companionClick");
        onVideoClick();
    }

    /**
     * Does nothing until a player exists. Otherwise it flips the volume between 0 and 1, updates
     * the icon and fires mute or unmute.
     */
    public void toggleSound() {
        Logger.log("soundClick");
        if (soundOn) {
            if (mediaPlayer==null) {
                return;
            }
            mediaPlayer.setVolume(0f,0f);
            videoAd.showMuted();
            soundOn=false;
            fireEvent(muteEvent);
        } else {
            if (mediaPlayer==null) {
                return;
            }
            mediaPlayer.setVolume(1f,1f);
            videoAd.showUnmuted();
            soundOn=true;
            fireEvent(unmuteEvent);
        }
    }

    /**
     * Showing refreshes the controls with the completion state at the current position, then
     * restarts the same hide timer from its full 1500 ms.
     */
    public void toggleControls() {
        if (controlsShown) {
            if (hideControlsTimer!=null) {
                hideControlsTimer.cancel();
            }
            controlsShown=false;
            videoAd.hideControls();
        } else {
            controlsShown=true;
            videoAd.updateControls(checkCompletion(videoAd.getVideoView().getCurrentPosition()), !clicked);
            if (hideControlsTimer!=null) {
                hideControlsTimer.start();
            }
        }
    }

    /**
     * Acts only while playing and not finished. It records the position and stops both timers but
     * does not pause the player itself.
     */
    public void pause() {
        if (!finished && mediaPlayer != null && mediaPlayer.isPlaying()) {
            wasPaused = true;
            pausePosition = mediaPlayer.getCurrentPosition();
            if (hideControlsTimer != null) {
                hideControlsTimer.cancel();
            }
            if (progressTimer!=null) {
                progressTimer.cancel();
            }
        }
    }
}
