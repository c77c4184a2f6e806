package rm.com.android.sdk.webview;

import android.view.View;

/**
 * Close button of an expanded ad: collapses it back to its default state.
 */
class CloseButtonClickListener implements View.OnClickListener {

    final AdWebView owner;

    CloseButtonClickListener(AdWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // collapseWebView gets the owner itself as its argument, not the clicked button.
        owner.collapseWebView(owner);
    }
}
