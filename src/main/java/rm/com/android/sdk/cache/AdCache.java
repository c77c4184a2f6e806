package rm.com.android.sdk.cache;

import java.util.HashMap;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.model.ad.AdModel;
import rm.com.android.sdk.model.ad.BannerAdModel;
import rm.com.android.sdk.model.ad.ClickAdModel;
import rm.com.android.sdk.model.ad.InterstitialAdModel;
import rm.com.android.sdk.model.ad.VideoAdModel;
import rm.com.android.sdk.model.ad.VideoMessagesAdModel;

/**
 * Advertisement Cache.
 * Caches instances of Advertisement Models.
 * Available Ad Cache spaces:
 * - Banner
 * - Interstitial
 * - Native
 * - Native Fallback
 * - Link
 * - Interstitial Fallback
 * - Rewarded Video
 */
public class AdCache {
	private static HashMap<String, BannerAdModel> bannerAds;
    private static HashMap<String, InterstitialAdModel> interstitialAds;

    /**
     * Native maps hold plain Object values, and getAd casts them to AdModel, so any other type
     * stored here fails there with ClassCastException.
     */
    private static HashMap<String, Object> nativeAds;
    private static HashMap<String, Object> nativeFallbackAds;
    private static HashMap<String, ClickAdModel> linkAds;
    private static HashMap<String, VideoAdModel> interstitialFallbackAds;
    private static HashMap<String, VideoMessagesAdModel> rewardedVideoAds;

    /**
     * Volatile so that the double-checked locking in getInstance publishes the maps that the
     * constructor assigns.
     */
    private static volatile AdCache instance = null;

    /**
     * Fields are static but assigned per instance; the singleton guard is what keeps them from
     * being reset.
     */
    private AdCache() {
        bannerAds = new HashMap<String, BannerAdModel>();
        interstitialAds = new HashMap<String, InterstitialAdModel>();
        nativeAds = new HashMap<String, Object>();
        nativeFallbackAds = new HashMap<String, Object>();
        linkAds = new HashMap<String, ClickAdModel>();
        interstitialFallbackAds = new HashMap<String, VideoAdModel>();
        rewardedVideoAds = new HashMap<String, VideoMessagesAdModel>();
    }

    /**
     * Provides an instance of AdCache.
     * Synchronized Singleton
     *
     * @return AdCache instance
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized(AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Gets an Ad Model for a given Ad Type
     *
     * @param adType type of the cache space
     * @param placementId id of the Placement Id
     * @return Ad Model
     */
    public AdModel getAd(AdType adType, String placementId) {
        AdModel result = null;
        switch (adType) {
        case INTERSTITIAL:
            result = interstitialAds.get(placementId);
            // The fallback is consulted and consumed only when no primary ad exists; if a primary
            // ad is found, the fallback stays cached for a later call.
            if (result == null) {
                result = interstitialFallbackAds.get(placementId);
                interstitialFallbackAds.remove(placementId);
            }
            // Removing after the lookup is harmless on a miss, since remove on an absent key does
            // nothing.
            interstitialAds.remove(placementId);
            return result;
        case BANNER:
            result = bannerAds.get(placementId);
            bannerAds.remove(placementId);
            return result;
        case NATIVE:
            result = (AdModel) nativeAds.get(placementId);
            // Same primary-then-fallback rule as interstitials.
            if (result == null) {
                result = (AdModel) nativeFallbackAds.get(placementId);
                nativeFallbackAds.remove(placementId);
            }
            nativeAds.remove(placementId);
            return result;
        case REWARDED_VIDEO:
            result = rewardedVideoAds.get(placementId);
            rewardedVideoAds.remove(placementId);
            return result;
        case LINK:
            result = (AdModel) linkAds.get(placementId);
            linkAds.remove(placementId);
            return result;
        default:
            return null;
        }
    }

    /**
     * Caches a Banner Ad for a given Placement Id.
     *
     * @param placementId Placement Id
     * @param adModel model to cache
     */
    public void putBannerAd(String placementId, BannerAdModel adModel) {
        bannerAds.put(placementId, adModel);
    }

    /**
     * Caches a Interstitial Ad for a given Placement Id.
     *
     * @param placementId Placement Id
     * @param adModel model to cache
     */
    public void putInterstitialAd(String placementId, InterstitialAdModel adModel) {
        interstitialAds.put(placementId, adModel);
    }

    /**
     * Caches a Link Ad for a given Placement Id.
     *
     * @param placementId Placement Id
     * @param adModel model to cache
     */
    public void putLinkAd(String placementId, ClickAdModel adModel) {
        linkAds.put(placementId, adModel);
    }

    /**
     * Caches a Rewarded Video Ad for a given Placement Id.
     *
     * @param placementId Placement Id
     * @param adModel model to cache
     */
    public void putRewardedVideoAd(String placementId, VideoMessagesAdModel adModel) {
        rewardedVideoAds.put(placementId, adModel);
    }

    /**
     * Caches a Interstitial Fallback Ad for a given Placement Id.
     *
     * @param placementId Placement Id
     * @param adModel model to cache
     */
    public void putInterstitialFallbackAd(String placementId, VideoAdModel adModel) {
        interstitialFallbackAds.put(placementId, adModel);
    }

    /**
     * Checks if there is a Banner Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasBannerAd(String placementId) {
        return bannerAds.containsKey(placementId);
    }

    /**
     * Checks if there is a Native Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasNativeAd(String placementId) {
        // Checks only the primary native map; a placement with only a fallback ad returns false
        // here, while getAd would still serve it.
        return nativeAds.containsKey(placementId);
    }
    
    /**
     * Checks if there is a Native Fallback Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasNativeFallbackAd(String placementId) {
        return nativeFallbackAds.containsKey(placementId);
    }

    /**
     * Checks if there is a Link Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasLinkAd(String placementId) {
        return linkAds.containsKey(placementId);
    }

    /**
     * Checks if there is a Interstitial Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasInterstitialAd(String placementId) {
        // Checks only the primary map, although getAd for INTERSTITIAL also falls back to the
        // fallback map.
        return interstitialAds.containsKey(placementId);
    }

    /**
     * Checks if there is a Interstitial Fallback Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasInterstitialFallbackAd(String placementId) {
        return interstitialFallbackAds.containsKey(placementId);
    }

    /**
     * Checks if there is a Rewarded Video Ad to serve for a given Placement Id.
     *
     * @param placementId Placement Id
     */
    public boolean hasRewardedVideoAd(String placementId) {
        return rewardedVideoAds.containsKey(placementId);
    }
}
