package com.android.sdk.video.ui;

import android.media.MediaPlayer;

/**
 * Returning false lets the system show its error dialog and then call the completion listener,
 * which shows the end card.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPresenter presenter;

    ErrorListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false; // system error dialog will be shown to the user
    }
}
