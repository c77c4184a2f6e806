/*
 * Runs when the player is prepared: it keeps the MediaPlayer on the presenter and starts playback.
 * If the ad was already clicked or finished, or there is no video view, it also shows the end card
 * and runs close handling.
 */
package com.android.sdk.video.ui;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPresenter presenter;

    PreparedListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp!=null) {
            presenter.mediaPlayer = mp;
        }
        if (presenter.videoAd.getVideoView() != null && !presenter.clicked && !presenter.finished) {
            presenter.startPlayback();
        } else {
            presenter.startPlayback();
            presenter.showEndCard();
            presenter.onCloseClick();
        }
    }
}
