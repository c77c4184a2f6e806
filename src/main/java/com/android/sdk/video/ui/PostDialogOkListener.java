/*
 * OK button of the post-roll dialog: logs, then closes the rewarded presenter as completed. That
 * grants the reward when rewarded callbacks are present.
 */
package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.core.Logger;

class PostDialogOkListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    PostDialogOkListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        Logger.log("ok post dialog");
        presenter.close(true);
    }
}
