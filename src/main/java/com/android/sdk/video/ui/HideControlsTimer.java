package com.android.sdk.video.ui;

import android.os.CountDownTimer;

/**
 * Used only as a one-shot delay; onFinish hides the controls and marks them hidden through the
 * controlsShown flag.
 */
class HideControlsTimer extends CountDownTimer {
    final VideoPresenter presenter;

    HideControlsTimer(VideoPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onFinish() {
        presenter.videoAd.hideControls();
        presenter.controlsShown=false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
