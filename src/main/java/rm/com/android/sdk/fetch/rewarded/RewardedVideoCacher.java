/*
 * Drives one rewarded video caching attempt. AdFetcher fetches the response, AdResponseParser
 * parses and stores it, and the outcome then goes to the listener. Success is judged by whether
 * AdCache now holds an ad for the fetch id, not by whether an error string was set.
 */
package rm.com.android.sdk.fetch.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.UrlLists;

public class RewardedVideoCacher {

    private final String cacheStartMessage = "Caching RewardedVideo ad...";
    private final String cacheFailureMessage = "Caching RewardedVideo failed for unkown reason";

    /**
     * The id is removed from UrlLists whatever the outcome. On success, the callback is posted to
     * the main thread and timing slot 3 is stamped, both only when a listener exists. Failure
     * calls onBannerFailed directly on the current thread. If the ad is missing while error is
     * null, the listener receives null.
     */
    private void notifyCacheResult(String adId, String error, BannerCallbacks listener) {
        UrlLists.removeRewardedVideo(adId);
        if (AdCache.getInstance().hasRewardedVideoAd(adId)) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new CacheSuccessNotifier(this, listener));
                TimingStore.recordTiming(AdType.REWARDED_VIDEO, adId, TimingSlot.SLOT_3, System.currentTimeMillis());
            }
            Logger.info("RewardedVideo successfully cached");
        } else {
            if (listener != null) {
                listener.onBannerFailed(error);
            }
            Logger.error(error);
        }
    }

    /**
     * A ModelParseException carries its own text into error. Any other exception is sent as an
     * ErrorReport and mapped to the generic message. notifyCacheResult runs in every case.
     */
    public void cache(Context context, String fetchId, BannerCallbacks listener) {
        Logger.info("Caching RewardedVideo ad...");
        String error;
        try {
            String response = new AdFetcher().fetchBody(context, AdType.REWARDED_VIDEO, fetchId);
            new AdResponseParser(context).parseResponse(response, fetchId, listener);
            error = null;
        } catch (ModelParseException e) {
            error = e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setAdType(AdType.REWARDED_VIDEO);
            report.setMethodName("cache");
            report.setPlacementId(fetchId);
            report.build().send();
            error = "Caching RewardedVideo failed for unkown reason";
        }

        notifyCacheResult(fetchId, error, listener);
    }

}
