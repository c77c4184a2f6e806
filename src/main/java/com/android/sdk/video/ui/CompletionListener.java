/*
 * When playback completes, sends the complete event and passes the full duration to trackQuartiles
 * so that any quartile events not yet sent go out. Then it shows the end card.
 */
package com.android.sdk.video.ui;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPresenter presenter;

    CompletionListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        presenter.fireEvent("complete");
        presenter.trackQuartiles(presenter.duration);
        presenter.showEndCard();
    }
}
