package rm.com.android.sdk.webview;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Puts the owner's close button at the top right of the activity content, above the expanded ad.
 */
class AddCloseButtonRunnable implements Runnable {

    final AdWebView owner;
    final int size;
    final int topMargin;

    AddCloseButtonRunnable(AdWebView owner, int size, int topMargin) {
        this.owner = owner;
        this.size = size;
        this.topMargin = topMargin;
    }

    @Override
    public void run() {
        // A square of size by size pinned to the top right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.topMargin = topMargin;
        // The right margin reuses topMargin, so the button is inset equally from the top and right
        // edges.
        params.rightMargin = topMargin;
        owner.activity.addContentView(owner.closeButton, params);
    }
}
