/*
 * A Runnable that RewardedVideoCacher posts to the main looper, so the listener's onBannerCached
 * runs on the UI thread.
 */
package rm.com.android.sdk.fetch.rewarded;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;

class CacheSuccessNotifier implements Runnable {

    final RewardedVideoCacher owner;
    final BannerCallbacks listener;

    CacheSuccessNotifier(RewardedVideoCacher owner, BannerCallbacks listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onBannerCached();
    }
}
