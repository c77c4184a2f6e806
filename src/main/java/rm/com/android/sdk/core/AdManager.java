/*
 * Entry point of the ad SDK, held as a lazily created singleton. init stores the application
 * context and marks the instance ready; loadAd then starts one background load per ad type and
 * placement. Before starting a load, loadAd calls isAdAlreadyCached, which looks in AdCache for a
 * loaded ad and in UrlLists for a load in progress, and registers the placement as loading when it
 * finds neither. AdRequestTask reads the static appContext, so init must succeed before any
 * request runs; until then loadAd only logs a warning and fails the listener.
 */
package rm.com.android.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.AdLoader.NativeAdType;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.cache.UrlLists;
import rm.com.android.sdk.request.info.RequestBuilder;

public class AdManager {

    private final String msgNotInitialized = "You must call 'rm.init(String appId)' before other rm methods";
    private final String msgActivityNull = "Activity must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";
    private final String msgAdUnitNull = "rm.AdUnit must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";
    private final String msgPlacementNull = "PlacementId must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";
    /**
     * isAdAlreadyCached logs these texts when a placement already has a loaded ad or a load
     * underway; the Native text serves both standard and custom native ads.
     */
    private final String msgBannerCached = "A Banner ad has already been cached for this placement id and is ready to be shown";
    private final String msgNativeCached = "A Native ad has already been cached for this placement id and is ready to be shown";
    private final String msgInterstitialCached = "A Interstitial ad has already been cached for this placement id and is ready to be shown";
    private final String msgRewardedCached = "A Rewarded Video ad has already been cached for this placement id and is ready to be shown";
    private final String msgLinkCached = "A Link ad has already been cached for this placement id and is ready to be shown";

    /**
     * Package-visible so AdRequestTask can hand it to the cachers; it is null until init succeeds,
     * and a later successful init replaces it.
     */
    static Context appContext;
    private static HashMap<String,Object> memoryCache = new HashMap<>();
    private String appId;

    /**
     * READY is the only value, so state stays null until init succeeds, and that is how isNotReady
     * detects a missing or failed init.
     */
    private enum InitState{
        READY
    }

    private static AdManager instance;
    private InitState state;

    private AdManager() {

    }

    /**
     * The lock is taken only while instance is still null, and the second check inside the lock
     * stops two racing threads from both constructing an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Besides checking, this claims the slot: when nothing is loaded or loading it adds the
     * placement to the matching UrlLists loading list and returns false. For example, with two
     * quick loadAd(BANNER, "p") calls, the first finds nothing, registers "p" and starts a task;
     * the second finds "p" loading, logs msgBannerCached and returns true.
     */
    private boolean isAdAlreadyCached(AdType adType, String placementId, NativeAdType nativeAdType) {
        switch (adType){
            case BANNER:
                if(isBannerAdInMemory(placementId) || isBannerAdCached(placementId)) {
                    Logger.logWarning(msgBannerCached);
                    return true;
                }
                UrlLists.addBanner(placementId);
                break;
            case NATIVE:
                // loadAd passes null for nativeAdType, so its NATIVE requests reach the else
                // branch and return false without registering anything.
                if (NativeAdType.NATIVE_AD_STANDARD.equals(nativeAdType)) {
                    if(isNativeStandardInMemory(placementId) || isNativeStandardCached(placementId)) {
                        Logger.logWarning(msgNativeCached);
                        return true;
                    }
                    UrlLists.addNativeStandard(placementId);
                }
                else if (NativeAdType.NATIVE_AD_CUSTOM.equals(nativeAdType)) {
                    if(isNativeCustomInMemory(placementId) || isNativeCustomCached(placementId)) {
                        Logger.logWarning(msgNativeCached);
                        return true;
                    }
                    UrlLists.addNativeCustom(placementId);
                }
                else {
                    return false;
                }
                break;
            case INTERSTITIAL:
                if(isInterstitialInMemory(placementId) || isInterstitialCached(placementId)) {
                    Logger.logWarning(msgInterstitialCached);
                    return true;
                }
                UrlLists.addInterstitial(placementId);
                break;
            case LINK:
                if(isLinkAdInMemory(placementId) || isLinkAdCached(placementId)) {
                    Logger.logWarning(msgLinkCached);
                    return true;
                }
                UrlLists.addLink(placementId);
                break;
            case REWARDED_VIDEO:
                if(isRewardedInMemory(placementId) || isRewardedCached(placementId)) {
                    Logger.logWarning(msgRewardedCached);
                    return true;
                }
                UrlLists.addRewardedVideo(placementId);
                break;
        }
        return false;
    }

    private boolean isNotReady() {
        return state != InitState.READY;
    }

    /**
     * These helpers ask UrlLists whether a load is underway, not whether an ad is stored; the
     * InMemory methods below check AdCache for finished ads.
     */
    private boolean isBannerAdCached(String placementId) {
        return UrlLists.isBannerLoading(placementId);
    }

    private boolean isNativeStandardCached(String placementId) {
        return UrlLists.isNativeStandardLoading(placementId);
    }

    private boolean isNativeCustomCached(String placementId) {
        return UrlLists.isNativeCustomLoading(placementId);
    }

    private boolean isInterstitialCached(String placementId) {
        return UrlLists.isInterstitialLoading(placementId);
    }

    private boolean isRewardedCached(String placementId) {
        return UrlLists.isRewardedVideoLoading(placementId);
    }


    /**
     * Null and empty ids both map to one fixed default id, so every unnamed request shares the
     * same cache entry, loading slot and timing record.
     */
    private String placementIdOrDefault(String placementId){

        if(TextUtils.isEmpty(placementId)){
            placementId = "12345678901234567890abcd";
        }
        return placementId;
    }

    public void init(Context context, String appId) {

        // The null check comes first so isValidObjectId never receives null; on either failure
        // state stays unset, and later loads report msgNotInitialized.
        if (appId == null || !DisplayUtils.isValidObjectId(appId)) {
            String errorMsg = "rm SDK failed to init. Please insert a valid app Id (you can find it in your app page on rm.com).";
            Logger.logWarning(errorMsg);
            return;
        }
        else if (context == null) {
            String errorMsg = "rm SDK failed to init. Please insert a valid Context (check rm.com/sdk if you have any doubts).";
            Logger.logWarning(errorMsg);
            return;
        }
        appContext = context;
        RequestBuilder.init(appId, this.appId);
        HttpClient.initUserAgent(context);
        state = InitState.READY;
        Logger.info("Initialized SDK with appId: " + appId);
    }

    public void loadAd(AdType adType, String placementId, BannerCallbacks listener){
        if (isNotReady()) {
            Logger.logWarning(msgNotInitialized);
            if (listener != null) {
                listener.onBannerFailed(msgNotInitialized);
            }
            return;
        }
        // The id is normalized before the cache check so the check, the UrlLists registration, the
        // timing record and the task all use the same id.
        placementId = placementIdOrDefault(placementId);
        if(isAdAlreadyCached(adType, placementId, null)){
            return;
        }
        // The start time goes into SLOT_0 of this placement's TimingRecord, with the millisecond
        // long widened to double.
        long currentTime = System.currentTimeMillis();
        TimingStore.recordTiming(adType, placementId, TimingSlot.SLOT_0, currentTime);
        // Each accepted request gets its own new thread, and the listener is passed on as given,
        // including null.
        new Thread(new AdRequestTask(this, adType, placementId, listener)).start();
    }



    public boolean isLinkAdInMemory(String adspaceId){
        return AdCache.getInstance().hasLinkAd(adspaceId);
    }

    public boolean isLinkAdCached(String adspaceId){
        return UrlLists.isLinkLoading(adspaceId);
    }

    public boolean isBannerAdInMemory(String adspaceId){
        return AdCache.getInstance().hasBannerAd(adspaceId);
    }

    /**
     * Standard native maps to the fallback native entry in AdCache, and custom native maps to its
     * plain native entry.
     */
    public boolean isNativeStandardInMemory(String adspaceId){
        return AdCache.getInstance().hasNativeFallbackAd(adspaceId);
    }

    public boolean isNativeCustomInMemory(String adspaceId){
        return AdCache.getInstance().hasNativeAd(adspaceId);
    }

    public boolean isInterstitialInMemory(String adspaceId){
        return AdCache.getInstance().hasInterstitialAd(adspaceId);
    }

    public boolean isRewardedInMemory(String adspaceId){
        return AdCache.getInstance().hasRewardedVideoAd(adspaceId);
    }




}
