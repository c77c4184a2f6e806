/*
 * Runs one fullscreen caching pass on the calling thread. The fetcher posts a request, the parser
 * stores the result in AdCache, and handleResult then reads the cache to decide what the listener
 * hears. A parse failure keeps its exception text as the error message. Any other exception is
 * sent to ErrorReporter and replaced by a generic message. Because handleResult runs after both
 * outcomes, a non-null listener always gets exactly one success post or one failure call per
 * cacheAd.
 */
package rm.com.android.sdk.ad.fullscreen.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.UrlLists;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

public class FullscreenCacher {

	private final String cachingMessage = "Caching Fullscreen ad...",
	 failureMessage = "Caching Fullscreen failed for unkown reason";

	/**
	 * Decides the outcome from AdCache rather than from errorMessage, so an image ad in the
	 * interstitial store or a video ad in the fallback store counts as success; errorMessage is
	 * only used on the failure branch.
	 */
	private void handleResult(String zoneID, String errorMessage,
                              BannerCallbacks listener) {

		UrlLists.removeInterstitial(zoneID);
		if (AdCache.getInstance().hasInterstitialAd(zoneID)
		 || AdCache.getInstance().hasInterstitialFallbackAd(zoneID)) {
			if (listener != null) {
				// Success is posted to the main looper, while failure below is called directly on
				// the current thread, so when cacheAd runs off the main thread the listener sees
				// the two outcomes on different threads.
				new Handler(Looper.getMainLooper()).post(new FullscreenCacheCallback(
				 this, listener));
				// SLOT_3 is stamped when the callback is queued, not when it runs, and only when a
				// listener exists.
				TimingStore.recordTiming(AdType.INTERSTITIAL, zoneID,
				 TimingSlot.SLOT_3, System.currentTimeMillis());
			}
			Logger.info("Fullscreen successfully cached");
		} else {
			if (listener != null)
				listener.onBannerFailed(errorMessage);
			Logger.error(errorMessage);
		}
	}

	/**
	 * Fetches a fullscreen ad, caches it and notifies the listener of the
	 * result.
	 */

	public void cacheAd(Context context, String zoneID, BannerCallbacks listener) {

		Logger.info(cachingMessage);
		String errorMessage = null;
		try {
			String responseBody = new FullscreenFetcher().fetch(context, AdType.INTERSTITIAL,
			 zoneID);
			new FullscreenResponseParser(context).parseResponse(responseBody,
			 zoneID, listener);
		} catch (ModelParseException e) {
			// Keeps the parse exception's own text, so the listener learns why the response was
			// rejected rather than getting the generic message.
			errorMessage = e.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = failureMessage;

			ErrorReporter.ErrorReport report = new ErrorReporter.ErrorReport(e);
			report.setAdType(AdType.INTERSTITIAL);
			report.setSource("cache");
			report.setZoneId(zoneID);
			report.build().send();
		}

		handleResult(zoneID, errorMessage, listener);
	}

}
