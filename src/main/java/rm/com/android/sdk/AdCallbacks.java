package rm.com.android.sdk;

/**
 * {@link BannerCallbacks} are used when an ad is cached.
 * Use {@link InterstitialCallbacks}
 * to show ad.
 */
public interface AdCallbacks {
  /**
   * Reports whether caching finished; the cached callback is posted on the main thread by the
   * cache.
   */
  interface BannerCallbacks extends AdCallbacks {
    void onBannerCached();

    void onBannerFailed(String error);
  }

  interface InterstitialCallbacks extends AdCallbacks {

    void onAdLoaded();

    void onAdFailed(String error);

    void onAdClosed();

    void onAdClicked();

  }

  /**
   * Rewarded ads get every interstitial event plus a signal that the reward can be granted.
   */
  interface RewardedCallbacks extends InterstitialCallbacks {
    void onRewardReady();
  }
}
