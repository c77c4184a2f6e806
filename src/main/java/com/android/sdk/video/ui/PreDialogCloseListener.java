/*
 * Decline button of the pre-roll dialog: logs, then closes the rewarded presenter as not
 * completed, so no reward is signalled.
 */
package com.android.sdk.video.ui;

import android.view.View;

import rm.com.android.sdk.core.Logger;

class PreDialogCloseListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    PreDialogCloseListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        Logger.log("close pre dialog");
        presenter.close(false);
    }
}
