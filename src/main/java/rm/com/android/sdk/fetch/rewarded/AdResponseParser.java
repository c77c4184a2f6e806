/*
 * Turns fetch response text into a rewarded video model and prepares it for display. parseResponse
 * parses the JSON and hands it to parseAd. parseAd loads config flags from the settings object,
 * builds a VideoMessagesAdModel from the ad object, requests caching or prefetching for each
 * non-empty asset URL, stores the model in AdCache under the fetch id and reports an ad-received
 * event. Success is seen through AdCache, not through a return value to the caller.
 */
package rm.com.android.sdk.fetch.rewarded;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdCallbacks.BannerCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ConfigFlags;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.cache.AdCache;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.ad.report.Reporter;
import rm.com.android.sdk.model.ad.VideoMessagesAdModel;

public class AdResponseParser {

    private final String parseErrorMessage = "Error parsing response body into JSONObject";
    private final String nullResponseMessage = "Fullscreen fetch response cannot be null";
    private final String noImageOrHtmlMessage = "No image or html was received";
    private final String noVideoOrImageMessage = "No video or image was received";

    /**
     * Context shared by every ImageDownloader created here and by the Reporter event.
     */
    private Context context;

    public AdResponseParser(Context context) {
        this.context = context;
    }

    /**
     * Order matters here. ConfigFlags are loaded before the model is built. The model goes into
     * AdCache only after every asset download call has been made, so a cached entry means its
     * assets were already requested. Each asset whose string is null or empty is skipped.
     */
    private VideoMessagesAdModel parseAd(JSONObject ad, String fetchId) throws ModelParseException, JSONException {

        ConfigFlags.loadFlags(JsonUtils.getJsonObject(ad, "settings"));
        JSONObject adJson = JsonUtils.getJsonObject(ad, "ad");

        String imageLandscape = JsonUtils.getString(adJson,"imageLandscape");
        String imagePortrait = JsonUtils.getString(adJson,"imagePortrait");
        String video = JsonUtils.getString(adJson,"video");
        String replayButton = JsonUtils.getString(adJson,"replayButton");
        String soundOn = JsonUtils.getString(adJson,"soundOn");
        String soundOff = JsonUtils.getString(adJson,"soundOff");
        String closeButton = JsonUtils.getString(adJson,"closeButton");

        VideoMessagesAdModel model = new VideoMessagesAdModel(adJson, fetchId);
        if(!DisplayUtils.isNullOrEmpty(imageLandscape))
            new ImageDownloader(context).cacheImage(imageLandscape);

        if(!DisplayUtils.isNullOrEmpty(imagePortrait))
            new ImageDownloader(context).cacheImage(imagePortrait);

        if(!DisplayUtils.isNullOrEmpty(replayButton))
            new ImageDownloader(context).cacheImage(replayButton);

        if(!DisplayUtils.isNullOrEmpty(soundOff))
            new ImageDownloader(context).cacheImage(soundOff);
        if(!DisplayUtils.isNullOrEmpty(soundOn))
            new ImageDownloader(context).cacheImage(soundOn);
        if(!DisplayUtils.isNullOrEmpty(closeButton))
            new ImageDownloader(context).cacheImage(closeButton);
        // The video is the one asset sent to prefetchVideo instead of cacheImage.
        if(!DisplayUtils.isNullOrEmpty(video))
            new ImageDownloader(context).prefetchVideo(video);
        Log.e("videovideo",model.getVideo());
        // RewardedVideoCacher.notifyCacheResult later checks hasRewardedVideoAd with this same
        // fetch id to decide between success and failure.
        AdCache.getInstance().putRewardedVideoAd(fetchId, model);
        reportAdReceived(fetchId, model.getCampaignId());
        return model;
    }

    private void reportAdReceived(String fetchId, String campaignId) {
        new Reporter().reportEvent(context, AdType.REWARDED_VIDEO, fetchId, campaignId, AdAction.AD_RECEIVED);
    }

    /**
     * The listener is not used here. Malformed JSON is sent as an ErrorReport and rethrown as
     * ModelParseException. A JSONException inside parseAd is only printed. If that exception comes
     * before the model is stored, nothing is cached and the caller reports failure.
     */
    public void parseResponse(String response, String fetchId, BannerCallbacks listener) throws ModelParseException {

        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setAdType(AdType.REWARDED_VIDEO);
            report.setMethodName("createAndStoreModel5");
            report.setPlacementId(fetchId);
            report.build().send();
            throw new ModelParseException(parseErrorMessage);
        }

        try {
            parseAd(json, fetchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
