package app.com.android.sdk.ad.cache;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class LinkFetcher {
    private final String nullResponseMessage = "Server response was null";
    private final String nullBodyMessage = "Body created for request was null";

    LinkFetcher() { }

    /**
     * Builds request string and fetches server response
     * @param context  context used to build the request
     * @param type  type of the ad
     * @param url  url of the ad
     * @return server response body
     * @throws ModelParseException if no request body was created or no response was returned
     */
    public String fetchResponseBody(Context context, AdLoader.AdType type, String url) throws ModelParseException {
        String bodyString, response;

        // The request carries no extra data (null) and uses the FETCH action.
        JSONObject request = RequestBuilder.getInstance().buildRequest(context, type, url, null, AdAction.FETCH);
        bodyString = request == null ? null : request.toString();

        // make sure a request body was created
        if (DisplayUtils.isNullOrEmpty(bodyString)) {
            // Raised as ModelParseException so LinkCacher reports it as a message rather than as
            // an unexpected failure.
            throw new ModelParseException(nullBodyMessage);
        }

        // T1 and T2 bracket only the HTTP post, so their difference is the network round trip.
        TimingStore.recordTiming(type, url, TimingSlot.SLOT_1, System.currentTimeMillis());
        response = HttpClient.postToApi(bodyString);
        TimingStore.recordTiming(type, url, TimingSlot.SLOT_2, System.currentTimeMillis());

        // if results were not returned, throw exception for error handling in calling method
        if (DisplayUtils.isNullOrEmpty(response)) {
            // An empty string is treated like null; both end the fetch before any parsing.
            throw new ModelParseException(nullResponseMessage);
        }

        return response;
    }
}
