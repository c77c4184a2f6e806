/*
 * Turns an ad click into an opened destination. onClick records a timing and starts ClickUrlTask
 * on a new thread, which fetches the click URL from the server and calls back into handleClick.
 * When mode is "webview", handleClick posts an OverlayTask to the main looper, which shows the URL
 * in an in-app ClickWebView. Otherwise it fires a view intent directly. OverlayTask reads the
 * activity field to host the overlay.
 */
package rm.com.android.sdk.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class ClickHandler {
    Activity activity;
    private String mode;

    public ClickHandler(Activity activity, String mode){
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Rebuilds a store web URL from a market-style URI, using its host as the path segment and
     * keeping its query. For example, host "details" with query "id=x" gives
     * ".../store/apps/details?id=x".
     */
    private String buildPlayStoreUrl(Uri uri) {
        return "http://play.google.com/store/apps/"+uri.getHost()+"?"+uri.getQuery();
    }

    private void onUrlOpened(Activity activity, String requestUrl, AdType type, String referrer) {
        // Hook after a click url was opened; nothing is done here.
    }

    /**
     * An interstitial is finished first, so its screen closes whether or not the intent below
     * succeeds.
     */
    private void openUrl(final Activity activity,String url,AdType type,String requestUrl,String referrer) {
        if(activity instanceof RmInterstitial) {
            activity.finish();
        }
        Uri parse = Uri.parse(url);
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(parse);
            activity.startActivity(i);
            onUrlOpened(activity, requestUrl, type, referrer);
        } catch(ActivityNotFoundException e) {
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setLocation("openUrlOnBrowser");
            errorReport.setUrl("http://play.google.com/store/apps/"+parse.getHost()+"?"+parse.getQuery());
            errorReport.build().report();

            // When no app handles the raw URL, it is rewritten to the store web form and launched
            // with a second view intent.
            parse = Uri.parse(buildPlayStoreUrl(parse));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(parse);
            activity.startActivity(i);
            onUrlOpened(activity, requestUrl, type, referrer);
        }
    }

    private void fetchClickUrlInBackground(Context context, AdType type, String requestUrl, String referrer, ClickWebView.CloseListener listener) {
        new Thread(new ClickUrlTask(this, context, type, requestUrl, referrer, listener)).start();
    }

    private void addOverlayOnMainThread(String fallbackUrl, String url, ClickWebView.CloseListener listener, AdType type) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new OverlayTask(this, url, fallbackUrl, listener, type));
    }

    /**
     * fallbackUrl carries the server's click URL from ClickUrlTask, and requestUrl is the ad
     * request URL passed on to the overlay and hooks. The overlay branch uses the activity field,
     * not this parameter.
     */
    public void handleClick(Activity activity, String fallbackUrl,String requestUrl,ClickWebView.CloseListener listener,AdType type,String referrer) {
        // A null mode or any value other than "webview" takes the direct-intent path.
        if(mode!=null && mode.equals("webview"))
            addOverlayOnMainThread(fallbackUrl, requestUrl, listener, type);
        else {
            openUrl(activity, fallbackUrl, type, requestUrl, referrer);
        }
    }

    public void onClick(AdType type, String requestUrl, String referrer, ClickWebView.CloseListener listener) {
        // SLOT_7 stamps the click time before the network request starts.
        TimingStore.recordTiming(type, requestUrl, TimingSlot.SLOT_7, System.currentTimeMillis());
        fetchClickUrlInBackground(activity, type, requestUrl, referrer, listener);
    }
}
