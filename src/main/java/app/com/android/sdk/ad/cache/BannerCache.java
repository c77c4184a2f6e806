/*
 * Fetches, parses and caches a banner ad for one placement, then tells the caller how it went.
 * cacheBanner runs BannerRequestFetcher and then BannerResponseParser, which stores the model in
 * the shared AdCache. Any exception becomes an error message. onCacheResult decides success only
 * by whether AdCache now holds a banner for the placement. Success reaches the callback through
 * CacheCallbackRunnable on the main thread, while failure is reported on the calling thread.
 */
package app.com.android.sdk.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.UrlLists;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class BannerCache {

  private final String startMessage = "Caching Banner ad...";
  private final String failMessage = "Caching Banner failed for unkown reason";

  /**
   * The outcome is read back from AdCache, not from failMessage. A banner already cached for the
   * same placement therefore counts as success even when this attempt set an error.
   */
  private void onCacheResult(String placementId, String failMessage, BannerCallbacks cb) {
    // The placement leaves the loading list whatever the outcome.
    UrlLists.removeBanner(placementId);
    boolean present = AdCache.getInstance().hasBannerAd(placementId);
    if (present) {
      if (cb != null) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper makes onBannerCached run later on the UI thread, after this
        // method returns. onBannerFailed below is instead called directly on whatever thread
        // called cacheBanner.
        handler.post(new CacheCallbackRunnable(this, cb));
        // Timing slot 3 is recorded only when a callback was supplied; slots 1 and 2 are written
        // by BannerRequestFetcher.
        TimingStore.recordTiming(AdType.BANNER, placementId, TimingSlot.SLOT_3,
            System.currentTimeMillis());
      }
      Logger.log("Banner successfully cached");
    } else {
      if (cb != null) {
        cb.onBannerFailed(failMessage);
      }
      Logger.error(failMessage);
    }
  }

  public void cacheBanner(Context context, String placementId, BannerCallbacks cb) {
    Logger.log(startMessage);
    String error = null;
    try {
      BannerRequestFetcher bannerfetcher = new BannerRequestFetcher();
      String response = bannerfetcher
          .fetchBannerResponse(context, AdType.BANNER, placementId);
      BannerResponseParser bannerParser = new BannerResponseParser(context);
      bannerParser.storeBannerModel(response, placementId, cb);

    } catch (ModelParseException e) {
      // A parse failure carries its own message and sends no error report. Every other exception
      // is reported with the placement id and replaced by the generic failMessage.
      error = e.toString();
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setAdType(AdType.BANNER);
      errorReport.setLocation("cache");
      errorReport.setAdId(placementId);
      errorReport.build().send();
      error = failMessage;
    }
    // Runs for both outcomes. On success, error stays null, but a cached banner always takes the
    // success branch, so the null message is never shown.
    onCacheResult(placementId, error, cb);
  }
}
