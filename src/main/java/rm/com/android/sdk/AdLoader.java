/*
 * Static facade over the AdManager singleton, plus enums that name ad types, genders and native ad
 * formats by their wire strings. preloadAd initialises the manager for a placement, and loadAd
 * asks it to load an ad. Each enum constant carries the string given in its constructor.
 */
package rm.com.android.sdk;

import android.content.Context;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.core.AdManager;

/**
 * Static entry points for initializing the SDK and loading ads
 */
public class AdLoader {

    public enum AdType {
        INTERSTITIAL("interstitial"),
        BANNER("banner"),
        REWARDED_VIDEO("rewardedVideo"),
        LINK("link"),
        NATIVE("native");

        private final String value;

        AdType(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, for example "rewardedVideo" for REWARDED_VIDEO.
         */
        public String getValue() {
            return value;
        }
    }

    public enum Gender {
        FEMALE("female"),
        MALE("male");

        private final String value;

        Gender(String value) {
            this.value = value;
        }
    }

    public enum NativeAdType {
        NATIVE_AD_STANDARD("html"),
        NATIVE_AD_CUSTOM("json");

        private final String value;

        NativeAdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static void preloadAd(Context context, String placementId) {
        AdManager.getInstance().init(context, placementId);
    }

    public static void loadAd(String placementId, BannerCallbacks cb) {
        // The caller cannot choose the ad type; this method always passes INTERSTITIAL to
        // AdManager.
        AdManager.getInstance().loadAd(AdType.INTERSTITIAL, placementId, cb);
    }
}
