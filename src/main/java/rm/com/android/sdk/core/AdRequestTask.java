/*
 * A Runnable that loadAd starts on a new thread to perform one load: it picks a cacher by ad type
 * and gives it the context stored by init, the placement id and the caller's listener.
 */
package rm.com.android.sdk.core;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import app.com.android.sdk.ad.cache.BannerCache;
import rm.com.android.sdk.ad.fullscreen.cache.FullscreenCacher;
import app.com.android.sdk.ad.cache.LinkCacher;
import rm.com.android.sdk.fetch.rewarded.RewardedVideoCacher;

class AdRequestTask implements Runnable {

    final AdManager manager;
    final AdType adType;
    final String placementId;
    final BannerCallbacks listener;

    AdRequestTask(AdManager manager, AdType adType, String placementId, BannerCallbacks listener) {
        this.manager = manager;
        this.adType = adType;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only BANNER, LINK, INTERSTITIAL and REWARDED_VIDEO have cases; any other type, NATIVE
        // included, ends run without doing any work.
        switch (adType) {
            case BANNER:
                new BannerCache().cacheBanner(AdManager.appContext, placementId, listener);
                break;
            case LINK:
                new LinkCacher().cacheLink(AdManager.appContext, placementId, listener);
                break;
            case INTERSTITIAL:
                new FullscreenCacher().cacheAd(AdManager.appContext, placementId, listener);
                break;
            case REWARDED_VIDEO:
                new RewardedVideoCacher().cache(AdManager.appContext, placementId, listener);
                break;

        }
    }
}
