/*
 * Wraps a listener so that the success notification onBannerCached can be posted to the main
 * looper and run there, instead of on the thread that did the caching.
 */
package rm.com.android.sdk.ad.fullscreen.cache;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;

class FullscreenCacheCallback implements Runnable {

	final BannerCallbacks listener;
	final FullscreenCacher cacher;

	FullscreenCacheCallback(FullscreenCacher cacher, BannerCallbacks listener) {
		this.cacher = cacher;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onBannerCached();
	}

}
