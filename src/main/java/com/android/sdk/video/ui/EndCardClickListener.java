/*
 * Turns a view click into a request for the owning VideoAdView to show its end card; the view
 * argument is ignored.
 */
package com.android.sdk.video.ui;

import android.view.View;

class EndCardClickListener implements View.OnClickListener {
    final VideoAdView owner;
    
    EndCardClickListener(VideoAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View v) {
        owner.showEndCard();
    }
}
