/*
 * Builds a fetch request for a zone, posts it to the API and returns the raw response text. A
 * missing request body or an empty reply is turned into ModelParseException. Timing slots 1 and 2
 * bracket the network call for the zone.
 */
package rm.com.android.sdk.ad.fullscreen.cache;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class FullscreenFetcher {

	private final String serverResponseNullMessage = "Server response was null",
	 bodyNullMessage = "Body created for request was null";

	FullscreenFetcher() {}

	public String fetch(Context context, AdType fullScreenType, String fullScreenID)
	 throws ModelParseException {

		JSONObject request = RequestBuilder.getInstance()
		 .buildRequest(context, AdType.INTERSTITIAL, fullScreenID, null, AdAction.FETCH);
		// A null request from the builder becomes a null body, so both cases fail through the same
		// check below before any network call is made.
		String body = request == null ? null : request.toString();
		if (DisplayUtils.isNullOrEmpty(body))
			throw new ModelParseException(bodyNullMessage);

		// SLOT_1 and SLOT_2 are taken right before and after postToApi, so their difference is the
		// round-trip time of this one request.
		TimingStore.recordTiming(fullScreenType, fullScreenID, TimingSlot.SLOT_1,
		 System.currentTimeMillis());
		String responseBody = HttpClient.postToApi(body);
		TimingStore.recordTiming(fullScreenType, fullScreenID, TimingSlot.SLOT_2,
		 System.currentTimeMillis());

		if (DisplayUtils.isNullOrEmpty(responseBody))
			throw new ModelParseException(serverResponseNullMessage);

		return responseBody;
	}
}
