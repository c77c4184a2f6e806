package rm.com.android.sdk.cache;

import java.util.ArrayList;

/**
 * Process-wide lists, one for each ad type, of the placement ids whose ad is being fetched; no
 * synchronization. Entries are ArrayLists, so adding the same id twice stores it twice.
 */
public class UrlLists {
	private static ArrayList<String> banners = new ArrayList<String>();
	private static ArrayList<String> nativeCustoms = new ArrayList<String>();
	private static ArrayList<String> nativeStandards = new ArrayList<String>();
	private static ArrayList<String> links = new ArrayList<String>();
	private static ArrayList<String> interstitials = new ArrayList<String>();
	private static ArrayList<String> interstitialFallbacks = new ArrayList<String>();
	private static ArrayList<String> rewardedVideos = new ArrayList<String>();

	public static boolean isBannerLoading(String placementId) {
		return banners.contains(placementId);
	}

	public static void addBanner(String placementId) {
		banners.add(placementId);
	}

	public static void removeBanner(String placementId) {
		// Removes only the first occurrence; an id added twice still tests as present afterwards.
		banners.remove(placementId);
	}
	
	public static boolean isNativeCustomLoading(String placementId) {
		return nativeCustoms.contains(placementId);
	}

	public static void addNativeCustom(String placementId) {
		nativeCustoms.add(placementId);
	}
	
	public static boolean isNativeStandardLoading(String placementId) {
		return nativeStandards.contains(placementId);
	}

	public static void addNativeStandard(String placementId) {
		nativeStandards.add(placementId);
	}
	
	public static boolean isLinkLoading(String placementId) {
		return links.contains(placementId);
	}

	public static void addLink(String placementId) {
		links.add(placementId);
	}

	public static void removeLink(String placementId) {
		links.remove(placementId);
	}
	/**
	 * The fallback list is checked and cleared here, but no method in this class ever adds to it.
	 */
	public static boolean isInterstitialLoading(String placementId) {
		return interstitials.contains(placementId) || interstitialFallbacks.contains(placementId);
	}

	public static void addInterstitial(String placementId) {
		interstitials.add(placementId);
	}

	/**
	 * Removes at most one occurrence from each of the two lists.
	 */
	public static void removeInterstitial(String placementId) {
		interstitials.remove(placementId);
		interstitialFallbacks.remove(placementId);
	}
	
	public static boolean isRewardedVideoLoading(String placementId) {
		return rewardedVideos.contains(placementId);
	}

	public static void addRewardedVideo(String placementId) {
		rewardedVideos.add(placementId);
	}

	public static void removeRewardedVideo(String placementId) {
		rewardedVideos.remove(placementId);
	}

}
