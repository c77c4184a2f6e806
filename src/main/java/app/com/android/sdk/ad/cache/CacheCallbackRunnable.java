/*
 * Runnable that BannerCache posts to the main looper to tell the callback the banner was cached;
 * run ignores owner.
 */
package app.com.android.sdk.ad.cache;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;

class CacheCallbackRunnable implements Runnable {

  final BannerCallbacks callback;
  final BannerCache owner;

  CacheCallbackRunnable(BannerCache owner, BannerCallbacks cb) {
    this.owner = owner;
    this.callback = cb;
  }

  @Override
  public void run() {
    this.callback.onBannerCached();
  }
}
