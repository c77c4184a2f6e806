/*
 * Adds a view to the host activity's content as a centred, margin-free, full-size child. expand
 * posts it to the main thread, passing the same view as host and as expanded view.
 */
package rm.com.android.sdk.webview;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

 class ExpandRunnable implements Runnable {

    final AdWebView host;
    final AdWebView expandedView;

    ExpandRunnable(AdWebView host, AdWebView expandedView) {
        this.host = host;
        this.expandedView = expandedView;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        fl.setMargins(0, 0, 0, 0);
        host.activity.addContentView(expandedView, fl);
    }
}
