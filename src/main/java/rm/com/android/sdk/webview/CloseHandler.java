/*
 * Close listener for a URL-expanded view: closing it collapses the AdWebView that opened it.
 */
package rm.com.android.sdk.webview;

class CloseHandler implements AdWebView.CloseListener {

    final AdWebView owner;

    CloseHandler(AdWebView webView) {
        this.owner = webView;
    }

    @Override
    public void onClose() {
        owner.collapseWebView(owner);
    }
}
