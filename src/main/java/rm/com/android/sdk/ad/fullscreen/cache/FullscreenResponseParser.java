/*
 * Turns a fetch response into a cached ad model. parseResponse reads the JSON, and handleAd picks
 * the video or image path from the ad object. Each path loads config flags from settings, builds
 * its model, starts downloads for the non-empty asset URLs, stores the model in AdCache and
 * reports AD_RECEIVED. Invalid JSON is sent to ErrorReporter and rethrown as ModelParseException,
 * which the cacher turns into the failure message.
 */
package rm.com.android.sdk.ad.fullscreen.cache;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.AdCache;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.model.ad.InterstitialAdModel;
import rm.com.android.sdk.model.ad.VideoAdModel;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ConfigFlags;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class FullscreenResponseParser {

	private final String parseErrorMessage = "Error parsing response body into JSONObject",
	 nullResponseMessage = "Fullscreen fetch response cannot be null",
	 missingMediaMessage = "No image or html was received",
	 missingVideoImageMessage = "No video or image was received";

	private Context context;

	public FullscreenResponseParser(Context context) {
		this.context = context;
	}

	/**
	 * The presence of a video key alone picks the video path, even if its value is empty; every
	 * other ad goes down the image path.
	 */
	private void handleAd(JSONObject respObj, String zoneID) throws ModelParseException {

		JSONObject ad = JsonUtils.getJsonObject(respObj, "ad");
		if (ad.has("video")) {

			parseVideoAd(respObj, zoneID);
		} else {

			parseImageAd(respObj, zoneID);
		}
	}

	private VideoAdModel parseVideoAd(JSONObject respObj, String zoneID)
	 throws ModelParseException {

		// Settings are loaded into ConfigFlags before the model is built, so the flags reflect
		// this response.
		JSONObject settings = JsonUtils.getJsonObject(respObj, "settings");
		ConfigFlags.loadFlags(settings);

		JSONObject ad = JsonUtils.getJsonObject(respObj, "ad");
		String imageLandscape = JsonUtils.getString(ad, "imageLandscape");
		String imagePortrait = JsonUtils.getString(ad, "imagePortrait");
		String video = JsonUtils.getString(ad, "video");
		String replayButton = JsonUtils.getString(ad, "replayButton");
		String SoundOn = JsonUtils.getString(ad, "soundOn");
		String SoundOFF = JsonUtils.getString(ad, "soundOff");
		String closeButton = JsonUtils.getString(ad, "closeButton");

		VideoAdModel adModel = new VideoAdModel(ad, zoneID);

		// Each asset is downloaded only when its URL is non-empty, each through its own
		// ImageDownloader; the video itself goes through prefetchVideo instead of cacheImage.
		if (!TextUtils.isEmpty(imageLandscape))
			new ImageDownloader(context).cacheImage(imageLandscape);

		if (!TextUtils.isEmpty(imagePortrait))
			new ImageDownloader(context).cacheImage(imagePortrait);

		if (!TextUtils.isEmpty(replayButton))
			new ImageDownloader(context).cacheImage(replayButton);

		if (!TextUtils.isEmpty(SoundOFF))
			new ImageDownloader(context).cacheImage(SoundOFF);

		if (!TextUtils.isEmpty(SoundOn))
			new ImageDownloader(context).cacheImage(SoundOn);

		if (!TextUtils.isEmpty(closeButton))
			new ImageDownloader(context).cacheImage(closeButton);

        if (!TextUtils.isEmpty(video))
			new ImageDownloader(context).prefetchVideo(video);

		// Video ads go into the interstitial fallback store, which the cacher also checks for
		// success.
		AdCache.getInstance().putInterstitialFallbackAd(zoneID, adModel);

		// The fetch id is read from the model built from this response, so the AD_RECEIVED report
		// is tied to this fetch.
		reportAdReceived(zoneID, adModel.getFetchId());

		return adModel;
	}

	private InterstitialAdModel parseImageAd(JSONObject respObj, String zoneID)
	 throws ModelParseException {

		JSONObject settings = JsonUtils.getJsonObject(respObj, "settings");

		JSONObject ad = JsonUtils.getJsonObject(respObj, "ad");

		ConfigFlags.loadFlags(settings);

		InterstitialAdModel adModel = new InterstitialAdModel(ad, zoneID);
		// HTML takes precedence: when html is present, only the close button is downloaded, and
		// the landscape and portrait images are skipped even if they are given.
		if (!DisplayUtils.isNullOrEmpty(adModel.getHtml())) {

			if (!TextUtils.isEmpty(adModel.getCloseButton())) {

				new ImageDownloader(context).cacheImage(adModel.getCloseButton());
			}
		} else if (!DisplayUtils.isNullOrEmpty(adModel.getImageLandscape())) {

			// Reached only when there is no html but there is a landscape image; the portrait
			// image and the close button are each downloaded only if present.
			if (!TextUtils.isEmpty(adModel.getImageLandscape())) {

				new ImageDownloader(context)
				 .cacheImage(adModel.getImageLandscape());
			}

			if (!TextUtils.isEmpty(adModel.getImagePortrait())) {

				new ImageDownloader(context).cacheImage(adModel
				 .getImagePortrait());
			}

			if (!TextUtils.isEmpty(adModel.getCloseButton())) {

				new ImageDownloader(context).cacheImage(adModel.getCloseButton());
			}
		}

		// With neither html nor a landscape image, nothing is downloaded, but the model is still
		// stored and reported as received.
		AdCache.getInstance().putInterstitialAd(zoneID, adModel);
		reportAdReceived(zoneID, adModel.getFetchId());
		return adModel;
	}

	public void parseResponse(String responseBody, String zoneID,
                              BannerCallbacks listener) throws ModelParseException {

		JSONObject respObj;
		try {
			// Malformed JSON is reported with source createAndStoreModel2 and then rethrown as
			// ModelParseException, which the cacher hands to the listener as its error text.
			respObj = new JSONObject(responseBody);
		} catch (JSONException e2) {
			e2.printStackTrace();

			ErrorReporter.ErrorReport report = new ErrorReporter.ErrorReport(e2);
			report.setAdType(AdType.INTERSTITIAL);
			report.setSource("createAndStoreModel2");
			report.setZoneId(zoneID);
			report.build().send();

			throw new ModelParseException(parseErrorMessage);
		}

		// Missing JSON fields read as null, so the cacher decides success from the cache state
		// alone.
		handleAd(respObj, zoneID);
	}

	/**
	 * Reporter starts the AD_RECEIVED report on its own thread, so parsing does not wait for the
	 * report request.
	 */
	private void reportAdReceived(String zoneID, String requestID) {

		Reporter reporter = new Reporter();
		reporter.reportEvent(context, AdType.INTERSTITIAL, zoneID, requestID,
		 AdAction.AD_RECEIVED);
	}
}
