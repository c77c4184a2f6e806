package app.com.android.sdk.ad.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.model.ad.ClickAdModel;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ConfigFlags;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

/**
 * Class used to handle server response when fetching link ad
 */
public class LinkResponseHandler {
    private final String parseErrorMessage = "Error parsing response body into JSONObject";
    /** needed for reporting */
    private Context context;

    public LinkResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * Parses ad and settings data out of server response body, and creates
     * {@link ClickAdModel} for them
     * @param body  body of server response
     * @param url   url that was fetched
     */
    private ClickAdModel parseModel(JSONObject body, String url) throws ModelParseException {
        // Both lookups run before flags load, so a missing "ad" object can fail the parse before
        // settings are applied.
        JSONObject settings = JsonUtils.getJsonObject(body, "settings");
        JSONObject ad = JsonUtils.getJsonObject(body, "ad");

        // Settings are applied as a side effect before the ad model is built; they stay loaded
        // even if ClickAdModel then throws.
        ConfigFlags.loadFlags(settings);

        return new ClickAdModel(ad, url);

    }

    /**
     * Called from caching method, after server response is recieved
     * @param body body of server response as string
     * @param url  url which was fetched
     * @param bannerCallbacks  callbacks to notify user of cache result
     */
    public void handleResponse(String body, String url, AdCallbacks.BannerCallbacks bannerCallbacks) throws ModelParseException {
        JSONObject bodyObject;
        ClickAdModel model;

        // try to create JSONObject out of fetched body
        try {
            // A malformed body is reported here and turned into ModelParseException, so callers
            // only see the checked exception type.
            bodyObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReporter.ErrorReport errorReport = new ErrorReporter.ErrorReport(e);
            errorReport.setAdType(AdLoader.AdType.LINK);
            errorReport.setMethodName("createAndStoreModel3");
            errorReport.setUrl(url);
            errorReport.build().send();
            throw new ModelParseException(parseErrorMessage);
        }

        model = parseModel(bodyObject, url);

        // The model is cached before the receive report; if reporting throws, the ad is still
        // cached and LinkCacher treats it as success.
        AdCache.getInstance().putLinkAd(url, model);

        new Reporter().reportEvent(context, AdLoader.AdType.LINK, url, model.getFetchId(), AdAction.AD_RECEIVED);
    }

}
