/*
 * Posts a click request built from the ad type, request URL and referrer, reads "clickUrl" from
 * the JSON reply, and passes it to ClickHandler.handleClick. A null response and any exception are
 * each reported under their own location tag instead of being thrown, so a failed click shows
 * nothing to the user.
 */
package rm.com.android.sdk.click;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.request.info.RequestBuilder;

class ClickUrlTask implements Runnable {
    final String referrer;
    final String requestUrl;
    final AdType type;
    final Context context;
    final ClickHandler owner;
    final ClickWebView.CloseListener listener;

    ClickUrlTask(ClickHandler owner,Context context,AdType type,String requestUrl,String referrer,ClickWebView.CloseListener listener) {
        this.owner = owner;
        this.context = context;
        this.type = type;
        this.requestUrl = requestUrl;
        this.referrer = referrer;
        this.listener = listener;
    }

    @Override
    public void run() {
        // postClick returns the response directly, so this call waits on the network, which is why
        // the task runs on the thread ClickHandler starts.
        String response = HttpClient.postClick(RequestBuilder.getInstance().buildRequest(
                context, type, requestUrl, referrer, AdAction.CLICK).toString());

        try {
            if(response!=null) {
                JSONObject obj = new JSONObject(response);
                String url = JsonUtils.getString(obj, "clickUrl");
                // The context is cast to Activity here, so a non-Activity context throws
                // ClassCastException, which the catch below reports.
                owner.handleClick((Activity) context, url, requestUrl, listener,type,referrer);
            } else {
                ErrorReport errorReport = new ErrorReport(new Exception());
                errorReport.setAdType(type);
                errorReport.setLocation("getUrlFromServerAndOpenNull");
                errorReport.setRequestUrl(requestUrl);
                errorReport.setReferrer(referrer);
                errorReport.build().report();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setAdType(type);
            errorReport.setLocation("getUrlFromServerAndOpen");
            errorReport.setRequestUrl(requestUrl);
            errorReport.setReferrer(referrer);
            errorReport.build().report();
        }
    }
}
