/*
 * Fetches the raw server response for one ad. It builds a fetch request body through
 * RequestBuilder, posts it with HttpClient and returns the reply text. Timestamps in TimingStore
 * slots 1 and 2, keyed by ad type and fetch id, bracket the network call. An empty body or an
 * empty reply becomes a ModelParseException instead of a null return.
 */
package rm.com.android.sdk.fetch.rewarded;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.request.info.RequestBuilder;

public class AdFetcher {

    private final String nullResponseMessage = "Server response was null";
    private final String emptyBodyMessage = "Body created for request was null";

    AdFetcher() {
    }

    /**
     * RequestBuilder.init must have run first, since getInstance hands back the stored instance as
     * is. The fetch id goes in the placement id position, and the fetch id position is null, so
     * timing and routing are keyed by this id.
     */
    public String fetchBody(Context context, AdType adType, String fetchId) throws ModelParseException {

        JSONObject body = RequestBuilder.getInstance().buildRequest(context, adType, fetchId, null, AdAction.FETCH);
        String response;
        // buildRequest returns null when an input is missing or when assembly throws. That case
        // throws with emptyBodyMessage, and no timing is recorded.
        if (body != null && !DisplayUtils.isNullOrEmpty(body.toString())) {
            TimingStore.recordTiming(adType, fetchId, TimingSlot.SLOT_1, System.currentTimeMillis());
            response = HttpClient.postToApi(body.toString());
            TimingStore.recordTiming(adType, fetchId, TimingSlot.SLOT_2, System.currentTimeMillis());
        } else {
            throw new ModelParseException(emptyBodyMessage);
        }

        // A null or empty reply from postToApi counts as a failure, so callers never receive an
        // empty string.
        if (DisplayUtils.isNullOrEmpty(response)) {
            throw new ModelParseException(nullResponseMessage);
        }

        return response;
    }

}
