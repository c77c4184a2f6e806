/*
 * Ticks once a second during playback and turns the remaining time into an absolute position for
 * the progress bar and quartile tracking. Finishing fills the bar.
 */
package com.android.sdk.video.ui;

import android.os.CountDownTimer;

class ProgressTimer extends CountDownTimer {
    final VideoPresenter presenter;

    ProgressTimer(VideoPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onFinish() {
        presenter.videoAd.setProgressDuration(presenter.duration);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: duration 30000 with 18000 ms left gives position 12000. This holds after a
        // resume too, because the timer then only covers the remaining time.
        int currentPosition = presenter.duration - (int) millisUntilFinished;
        presenter.videoAd.setProgressDuration(currentPosition);
        presenter.trackQuartiles(currentPosition);
    }
}
