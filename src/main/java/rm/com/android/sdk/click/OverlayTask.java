/*
 * A task that ClickHandler posts to the main thread. It builds a ClickWebView for the server's
 * click URL and adds it full-screen over the handler's activity content.
 */
package rm.com.android.sdk.click;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import rm.com.android.sdk.AdLoader.AdType;

class OverlayTask implements Runnable {
    final ClickHandler owner;
    final String url;
    final String fallbackUrl;
    final ClickWebView.CloseListener listener;
    final AdType type;

    OverlayTask(ClickHandler owner,String url,String fallbackUrl,ClickWebView.CloseListener listener,AdType type) {
        this.owner = owner;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Argument order matters here: url holds the request URL and fallbackUrl the click URL.
        // These match ClickWebView's requestUrl and clickUrl parameters, and only the click URL is
        // loaded.
        owner.activity.addContentView(new ClickWebView(owner.activity, url,fallbackUrl,listener,type), p);
    }
}
