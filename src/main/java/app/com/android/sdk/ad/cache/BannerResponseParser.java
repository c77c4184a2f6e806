/*
 * Turns a banner fetch response into a BannerAdModel, stores it in AdCache under the placement and
 * reports the ad as received. storeBannerModel parses the text into JSON. parseResponse then reads
 * the settings and ad objects, loads config flags and pre-downloads the ad image before the model
 * is cached. A ModelParseException at any step stops before the model is stored, so BannerCache
 * finds no new banner.
 */
package app.com.android.sdk.ad.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.model.ad.BannerAdModel;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ConfigFlags;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class BannerResponseParser {

  private final String parseErrorMessage = "Error parsing response body into JSONObject";
  private final String nullResponseMessage = "Banner fetch response cannot be null";
  private Context context;

  public BannerResponseParser(Context context) {
    this.context = context;
  }

  private BannerAdModel parseResponse(JSONObject response, String placementId)
      throws ModelParseException {
    JSONObject settings = JsonUtils.getJsonObject(response, "settings");
    JSONObject ad = JsonUtils.getJsonObject(response, "ad");
    String image = JsonUtils.getString(ad, "image");
    JsonUtils.getString(ad, "html");
    JsonUtils.getString(ad, "campaignId");
    // Flags are loaded before the model is built and the image is downloaded. A later image
    // failure therefore still leaves the new flags in effect.
    ConfigFlags.loadFlags(settings);
    BannerAdModel model = new BannerAdModel(ad, placementId);

    // The image is optional, and a missing or empty URL skips the download. A failed download
    // throws ModelParseException out of cacheImage, so the model is never returned.
    if (!DisplayUtils.isNullOrEmpty(image)) {
      new ImageDownloader(context)
          .cacheImage(image);
    }
    return model;
  }

  public void storeBannerModel(String response, String placementId, BannerCallbacks cb)
      throws ModelParseException {
    JSONObject responseObject = null;
    try {
      responseObject = new JSONObject(response);
    } catch (JSONException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setAdType(AdType.BANNER);
      errorReport.setLocation("createAndStoreModel1");
      errorReport.setAdId(placementId);
      errorReport.build().send();
      throw new ModelParseException(parseErrorMessage);
    }
    BannerAdModel model = parseResponse(responseObject, placementId);
    // The model is cached before the received event is sent. The event carries the model's fetch
    // id to tie it to this fetch.
    AdCache.getInstance().putBannerAd(placementId, model);
    Reporter reporter = new Reporter();
    reporter.reportEvent(context, AdType.BANNER, placementId, model.getFetchId(), AdAction.AD_RECEIVED);
  }
}
