/*
 * Delivers onBannerCached to the stored banner callback when run; LinkCacher posts it to a Handler
 * on the main looper so the callback runs on the main thread.
 */
package app.com.android.sdk.ad.cache;

import rm.com.android.sdk.AdCallbacks;

/**
 * Runnable used to notify callback onBannerCached() on main thread
 */
class CacheCallbackRunner implements Runnable {
    final LinkCacher owner;
    final AdCallbacks.BannerCallbacks callback;

    CacheCallbackRunner(LinkCacher link, AdCallbacks.BannerCallbacks bannerCallback) {
        owner = link;
        callback = bannerCallback;
    }

    @Override
    public void run() {
        callback.onBannerCached();
    }
}
