/*
 * Watch button of the pre-roll dialog: makes the rewarded view visible again, since prepare hid
 * it, then runs the base player setup through showVideo.
 */
package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.core.Logger;

class PreDialogWatchListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    PreDialogWatchListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        Logger.log("watch pre dialog");
        presenter.rewardedView.setVisibility(View.VISIBLE);
        presenter.showVideo();
    }
}
