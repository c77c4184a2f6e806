/*
 * Builds the JSON fetch request for a placement, posts it to the ad API and returns the raw
 * response text. A missing or empty request body or response becomes a ModelParseException, which
 * BannerCache reports as a parse failure with this class's message. Timing slots 1 and 2 bracket
 * the network call.
 */
package app.com.android.sdk.ad.cache;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class BannerRequestFetcher {

  private final String nullResponseMessage = "Server response was null";
  private final String nullBodyMessage = "Body created for request was null";

  /**
   * Package-private, so only classes in this package, such as BannerCache, can create it.
   */
  BannerRequestFetcher() {
  }

  public String fetchBannerResponse(Context context, AdType type, String placementId)
      throws ModelParseException {
    RequestBuilder builder = RequestBuilder.getInstance();
    JSONObject request = builder.buildRequest(context, type, placementId, null, AdAction.FETCH);
    // buildRequest may return null; a null body and an empty body both fail the check below.
    String body = request == null ? null : request.toString();
    if (DisplayUtils.isNullOrEmpty(body)) {
      throw new ModelParseException(nullBodyMessage);
    }
    // Slot 1 is taken just before postToApi and slot 2 just after, so their difference is the
    // request's round trip. If postToApi throws, slot 1 is written and slot 2 is not.
    TimingStore.recordTiming(type, placementId, TimingSlot.SLOT_1, System.currentTimeMillis());
    String response = HttpClient.postToApi(body);
    TimingStore.recordTiming(type, placementId, TimingSlot.SLOT_2, System.currentTimeMillis());
    if (DisplayUtils.isNullOrEmpty(response)) {
      throw new ModelParseException(nullResponseMessage);
    }
    return response;
  }
}
