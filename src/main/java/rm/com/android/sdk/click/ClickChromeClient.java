/*
 * Holds a reference to its owning ClickWebView and overrides no WebChromeClient callbacks.
 */
package rm.com.android.sdk.click;

import android.webkit.WebChromeClient;

@SuppressWarnings("unused")
class ClickChromeClient extends WebChromeClient {
    final ClickWebView owner;

    ClickChromeClient(ClickWebView owner) {
        super();
        this.owner = owner;
    }
}
