/*
 * A full-screen in-app browser overlay that loads an ad's click URL and routes each navigation by
 * scheme. ClickWebViewClient forwards URLs to handleUrl. http and https stay in the WebView, while
 * market, intent and other schemes go to apps through view intents. When no app is found, a store
 * page or fallback URL loads in the WebView instead. close notifies the listener, detaches the
 * overlay and nulls the WebView, and most handlers check for that null. The Back key walks WebView
 * history and closes the overlay on the first page.
 */
package rm.com.android.sdk.click;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.URISyntaxException;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.Logger;

public class ClickWebView extends RelativeLayout {
    private WebView webView;
    private CloseListener listener;
    private final int viewId;
    @SuppressWarnings("deprecation")
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public ClickWebView(final Activity activity,String requestUrl,String clickUrl,CloseListener listener, AdType type) {
        super(activity);
        viewId = 1234;
        this.listener = listener;
        webView = new WebView(activity);
        // JavaScript, DOM storage and script-opened windows are on. Form and password saving and
        // file access are off, and the API-level checks below also turn off content and file-URL
        // access.
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT>=11) {
            webView.getSettings().setAllowContentAccess(false);
        }
        if(Build.VERSION.SDK_INT>=16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // The client is set before loadUrl, so the first navigation already passes through
        // handleUrl.
        webView.setWebViewClient(new ClickWebViewClient(this,type,clickUrl,activity,requestUrl));

        // A null or empty click URL leaves a blank WebView that is still added to the layout.
        if(clickUrl!=null && !clickUrl.equals(""))
        webView.loadUrl(clickUrl);

        webView.setWebChromeClient(new ClickChromeClient(this));

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(p);
        webView.requestFocus();
        addView(webView);
    }

    /**
     * The listener is notified first, then the overlay is detached, then the WebView is cleared,
     * blanked and dropped. A repeated call only notifies the listener again, because the later
     * steps are guarded by null checks.
     */
    final void close() {
        if(listener!=null)
            listener.onClose();
        if(getParent()!=null) {
            ((ViewGroup) getParent()).removeView(ClickWebView.this);
        }
        if(webView!=null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    private void loadMarketPage(Activity activity,String host,String query,AdType type,String url) {
        // Does nothing once close has nulled the WebView, so no page loads after teardown.
        if(webView!=null) {
            webView.loadUrl("http://play.google.com/store/apps/details?id="+host+"&"+query);
            onMarketHandled(activity, url, type);
        }
    }

    private void onMarketHandled(Activity activity, String requestUrl, AdType type) {
        // Hook after a url was handed off; nothing is done here.
    }

    /**
     * Tries the market URI in an app first. When no app handles it, the ActivityNotFoundException
     * path loads the store page in the WebView instead, so both paths report the URL as handled.
     */
    private boolean openMarketUri(Uri uri, Activity activity, String url, AdType type) {
        try {
            if(!tryOpenAppScheme(uri, activity, url, type))
                throw new ActivityNotFoundException();
            return true;
        } catch(ActivityNotFoundException e) {
            Logger.log("user doesnt have market installed");
            loadMarketPage(activity, uri.getQueryParameter("id"), uri.getQuery(), type, url);
            return true;
        }
    }

    boolean handleUrl(String loadingUrl,Activity activity,String url,AdType type) {
        Uri uri = Uri.parse(loadingUrl);
        String scheme = uri.getScheme();

        switch (scheme) {
            case "http":
            case "https":
                return false;
            case "market":
                return openMarketUri(uri,activity,url,type);
            case "intent":
                return handleIntentScheme(uri,activity,url,type);
            default:
                return handleCustomScheme(uri,activity,url,type);
        }
    }

    /**
     * Parses an intent: URI and tries three targets in order: its data URI in an app, then its
     * browser_fallback_url in the WebView, then the store page for its package. It returns false
     * when none applies, when parsing fails, or after close.
     */
    private boolean handleIntentScheme(Uri uri,Activity activity,String requestUrl,AdType type) {
        if(webView == null) {
            return false;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
        } catch(URISyntaxException e) {
            e.printStackTrace();

            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setLocation("handleIntentScheme");
            errorReport.setUrl(uri.toString());
            errorReport.build().report();

        }
        if(intent==null)
            return false;
        String scheme = intent.getScheme();
        String dataString = intent.getDataString();
        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
        String packageName = intent.getPackage();

        // An app is tried only when both a scheme and data are present, so an intent carrying just
        // a package goes straight to the fallbacks.
        if(scheme!=null && dataString!=null) {
            Uri parse = Uri.parse(dataString);
            if(tryOpenAppScheme(parse,activity,requestUrl,type))
                return true;
        }

        if(fallbackUrl!=null) {
            webView.loadUrl(fallbackUrl);
            onMarketHandled(activity, requestUrl, type);
            return true;
        } else if(packageName!=null) {
            // dataString is null when only a package was set; the store page then gets no query.
            Uri parse = Uri.parse(dataString == null ? "" : dataString);

            loadMarketPage(activity, packageName,parse.getQuery(),type,requestUrl);
            return true;
        }

        return false;
    }

    /**
     * On a successful launch the WebView is detached from this overlay. A missing app gives false,
     * so callers can fall back to a web page.
     */
    private boolean tryOpenAppScheme(Uri uri,Activity activity,String requestUrl,AdType type) {
        try {
            if(webView==null)
                return false;
            startViewIntent(uri, activity,requestUrl,type);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent!=null) {
                parent.removeView(webView);
            }
            return true;
        } catch(ActivityNotFoundException e) {
            Logger.log("user doesnt have app installed");
            return false;
        }
    }

    /**
     * Differs from tryOpenAppScheme only in reporting the missing handler. Returning false lets
     * the WebView attempt the URL itself.
     */
    private boolean handleCustomScheme(Uri uri,Activity activity,String requestUrl,AdType type) {
        try {
            if(webView==null)
                return false;
            startViewIntent(uri, activity,requestUrl,type);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent!=null) {
                parent.removeView(webView);
            }
            return true;
        } catch(ActivityNotFoundException e) {
            Logger.log("user doesnt have app installed");

            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setAdType(type);
            errorReport.setLocation("handleCustomScheme");
            errorReport.setUrl(uri.toString());
            errorReport.build().report();
            return false;
        }
    }

    /**
     * Always returns true, because failure surfaces only as the ActivityNotFoundException from
     * startActivity, which the callers catch.
     */
    private boolean startViewIntent(Uri uri,Activity activity,String requestUrl,AdType type) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        activity.startActivity(i);
        onMarketHandled(activity, requestUrl, type);
        return true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Logger.log("dispatchKeyEventPreIme("+event+")");
        // Back is consumed before the IME sees it. It steps back through WebView history, and on
        // the first page it closes the overlay instead.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Invoked from close, once per call, so the owner learns the overlay is gone.
     */
    public interface CloseListener {
        void onClose();
    }
}
