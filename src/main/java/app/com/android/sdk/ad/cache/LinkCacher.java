package app.com.android.sdk.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.AdCallbacks;
import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.UrlLists;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.Logger;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.core.TimingSlot;
import rm.com.android.sdk.core.TimingStore;

/**
 * Class used to cache link ad
 */
public class LinkCacher {
    private final String cacheStartMessage = "Caching Link ad...";
    private final String cacheFailedMessage = "Caching Link failed for unkown reason";

    /**
     * Handles result of caching Link Ad url. Noticify cache callbacks.
     * @param url  url that was cached
     * @param error  error message, used when the ad was not cached
     * @param bannerCallbacks  callbacks to notify, may be null
     */
    private void onCacheResult(String url, String error, AdCallbacks.BannerCallbacks bannerCallbacks) {
        // The url is dropped from this list first, on success and failure alike, so it never stays
        // there after a caching attempt.
        UrlLists.removeLink(url);

        // Link ad has been cached
        if (AdCache.getInstance().hasLinkAd(url)) {
            if (bannerCallbacks != null) {
                // onBannerCached runs on the main thread, while onBannerFailed below runs on the
                // calling thread.
                new Handler(Looper.getMainLooper()).post(new CacheCallbackRunner(this, bannerCallbacks));
                // T3 is recorded only when callbacks exist, and when the cached callback is posted
                // rather than when it runs.
                TimingStore.recordTiming(AdLoader.AdType.LINK, url, TimingSlot.SLOT_3, System.currentTimeMillis());
            }
            Logger.log("Link successfully cached");
        } else {
            if (bannerCallbacks != null) {
                bannerCallbacks.onBannerFailed(error);
            }
            Logger.error(error);
        }

    }



    /**
     * caches link ad url
     * @param context  context used for the request
     * @param url  url of the link ad
     * @param bannerCallbacks  callbacks to notify of the cache result, may be null
     */
    public void cacheLink(Context context, String url, AdCallbacks.BannerCallbacks bannerCallbacks) {
        // The try below handles any exception, so onCacheResult is always reached exactly once per
        // call.
        Logger.log(cacheStartMessage);
        String error = null;
        String body;

        try {
            body = new LinkFetcher().fetchResponseBody(context, AdLoader.AdType.LINK, url);

            new LinkResponseHandler(context).handleResponse(body, url, bannerCallbacks);
        } catch (ModelParseException e) {
            // A parse failure reports its own message and skips the error report sent for other
            // exceptions.
            error = e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            error = cacheFailedMessage;
            ErrorReporter.ErrorReport errorReport = new ErrorReporter.ErrorReport(e);
            errorReport.setAdType(AdLoader.AdType.LINK);
            errorReport.setMethodName("cache");
            errorReport.setUrl(url);
            errorReport.build().send();
        }

        // When fetch or parse fails before the store, hasLinkAd decides the outcome and error
        // carries the message.
        onCacheResult(url, error, bannerCallbacks);
    }

}
