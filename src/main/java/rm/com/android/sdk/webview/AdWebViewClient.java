/*
 * Receives page events for one AdWebView. When a page finishes, it sends the initial layout to
 * script and records a timing stamp. Load failures go to the ad's event listener, SSL errors
 * cancel the load and send an error report, and every navigation is intercepted so the WebView
 * never leaves the ad page on its own.
 */
package rm.com.android.sdk.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

class AdWebViewClient extends WebViewClient {

    final AdWebView owner;
    /**
     * Passed on to onUrlOpen so the listener knows whether the URL came from an expanded view.
     */
    final boolean expanded;
    final String adId;

    AdWebViewClient(AdWebView owner, boolean expanded, String adId) {
        this.owner = owner;
        this.expanded = expanded;
        this.adId = adId;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        Logger.log("onLoadResource" + url);
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Logger.log("onPageFinished" + str);
        // Sends the state name, placement name, display size, and the WebView's size and on-screen
        // location, all in pixels for notifyLayout to convert. Nothing is sent or timed when the
        // placement name was unknown.
        int[] screenLocation = owner.getScreenLocation(owner);
        if (owner.placement != null) {
            owner.notifyLayout(
                    owner.initialState,
                    owner.placement.toString().toLowerCase(),
                    (int) owner.screenWidth,
                    (int) owner.screenHeight,
                    webView.getWidth(),
                    webView.getHeight(),
                    screenLocation[0], screenLocation[1]);
            TimingStore.recordTiming(
                    owner.adType,
                    adId,
                    TimingSlot.SLOT_6,
                    System.currentTimeMillis());
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Logger.log("onPageStarted" + str);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        Logger.log("onReceivedError" + str);
        // Forwards the code, description and failing URL unchanged.
        owner.eventListener.onError(i, str, str2);
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.log("onReceivedError" + error.toString());
        // The base forwards a main-frame error to the callback above, which reports it.
        super.onReceivedError(view, request, error);
        // Subresource failures have no numeric code here, so 0 is sent.
        if (!request.isForMainFrame()) {
            owner.eventListener.onError(0, error.toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        Logger.log("onReceivedHttpAuthRequest" + str);
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        Logger.log("onReceivedHttpError" + webResourceResponse.toString());
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // code identifies the primary error in the report below
        int code = -1;
        // Every primary error cancels the load. Values 0 through 3 are reported as themselves, and
        // any other value, 1234 included, leaves -1.
        switch (sslError.getPrimaryError()) {
            case 0:
                code = 0;
                sslErrorHandler.cancel();
                break;
            case 1:
                code = 1;
                sslErrorHandler.cancel();
                break;
            case 2:
                code = 2;
                sslErrorHandler.cancel();
                break;
            case 3:
                code = 3;
                sslErrorHandler.cancel();
                break;
            case 1234:
                sslErrorHandler.cancel();
                break;
            default:
                sslErrorHandler.cancel();
                break;
        }
        // A report is sent for each SSL error, carrying a new exception, the ad type and the page
        // URL.
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setMessage("onReceivedSslError:" + code + " " + sslError);
        errorReport.setAdType(owner.adType);
        errorReport.setUrl(webView.getUrl());
        errorReport.build().send();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.log("shouldOverrideUrlLoading" + url);
        if (url.startsWith("mraid://")) {
            owner.openUrl(url);
        } else if (!owner.urlHandled) {
            owner.urlHandled = true;
            owner.eventListener.onUrlOpen(url, owner.isClickUrl(url), expanded);
        }
        return true;
    }
}
