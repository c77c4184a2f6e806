/*
 * A WebViewClient for ClickWebView that sends every navigation through ClickWebView.handleUrl.
 * Both shouldOverrideUrlLoading and onPageStarted consult it, and the latter stops any page whose
 * URL handleUrl took over. Network and HTTP errors close the overlay and are reported. SSL errors
 * cancel the load and are reported, but the overlay stays open.
 */
package rm.com.android.sdk.click;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

@SuppressWarnings("deprecation")
class ClickWebViewClient extends WebViewClient {
    final AdType type;
    final String clickUrl;
    final ClickWebView owner;
    final Activity activity;
    final String url;

    /**
     * The click url is reported on HTTP errors; url is the request url forwarded to handleUrl.
     */
    ClickWebViewClient(final ClickWebView owner,AdType type,String clickUrl,Activity activity,String url) {
        super();
        this.owner = owner;
        this.type = type;
        this.clickUrl = clickUrl;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        // Each started page is checked again. An http or https page returns false and keeps
        // loading, while any other scheme that reaches this point is handed off and the load is
        // stopped.
        if(shouldOverrideUrlLoading(paramWebView, paramString)) {
            paramWebView.stopLoading();
        }
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {

    }

    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        // Any error on this callback closes the overlay, then reports the error code and the
        // failing URL.
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
        owner.close();

        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("onReceivedError: "+paramInt);
        errorReport.setUrl(paramString2);
        errorReport.build().report();
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView paramWebView, WebResourceRequest request,WebResourceError paramWebResourceError) {
        // The base forwards a main-frame error to the callback above, which closes and reports.
        super.onReceivedError(paramWebView, request,paramWebResourceError);
        // Past this check only subresource errors remain. They close the overlay too, and the
        // report uses the WebView's current URL rather than the failed request's.
        if(request.isForMainFrame())
            return;
        owner.close();
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("onReceivedError: "+paramWebResourceError);
        errorReport.setUrl(paramWebView.getUrl());
        errorReport.build().report();
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(21)
    public void onReceivedHttpError(WebView paramWebView, WebResourceRequest paramWebResourceRequest,WebResourceResponse paramWebResourceResponse) {
        // There is no main-frame check here, so an HTTP error on any request closes the overlay.
        // The report carries the click URL, not the failing resource.
        owner.close();
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setAdType(type);
        errorReport.setLocation("ClickWebView onReceivedHttpError: "+paramWebResourceResponse);
        errorReport.setUrl(clickUrl);
        errorReport.build().report();
    }

    @Override
    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler,SslError paramSslError) {
        int position;
        // Maps the primary error to a code for the report, with -1 for any kind not listed. For
        // example, an expired certificate reports SSL_EXPIRED's value.
        switch(paramSslError.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                position = SslError.SSL_NOTYETVALID;
                break;
            case SslError.SSL_EXPIRED:
                position = SslError.SSL_EXPIRED;
                break;
            case SslError.SSL_IDMISMATCH:
                position = SslError.SSL_IDMISMATCH;
                break;
            case SslError.SSL_UNTRUSTED:
                position = SslError.SSL_UNTRUSTED;
                break;
            default:
                position = -1;
                break;
        }
        // A certificate that failed validation is never trusted.
        paramSslErrorHandler.cancel();

        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("onReceivedSslError:"+position+" "+paramSslError);
        errorReport.setUrl(paramWebView.getUrl());
        errorReport.build().report();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // Passes the stored request URL and ad type along, so a true result stops the WebView from
        // loading the URL.
        return owner.handleUrl(paramString,activity,url,type);
    }
}
