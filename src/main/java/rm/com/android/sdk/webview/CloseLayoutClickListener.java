package rm.com.android.sdk.webview;

import android.view.View;

/**
 * Close button of a resized ad: hides itself and puts the ad back in its default place.
 */
class CloseLayoutClickListener implements View.OnClickListener {

    final AdWebView owner;

    CloseLayoutClickListener(AdWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // collapseView receives the clicked button, not the ad view.
        owner.collapseView(v);
    }
}
