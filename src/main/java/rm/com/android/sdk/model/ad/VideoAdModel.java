/*
 * Parses a video ad after the base checks. It reads the skip time, the media URLs, slider colors,
 * button and sound images, and the click handler. It also builds VastTracking when a "vast" object
 * is present. The video and both orientation images must be non-empty; otherwise it sends a
 * REWARDED_VIDEO report and throws with the "Not received" status. Fields are protected so that
 * VideoMessagesAdModel can build on them.
 */
package rm.com.android.sdk.model.ad;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.ModelParseException;

public class VideoAdModel extends AdModel {

    protected final String placement;
    protected final String imagePortrait;
    protected final String imageLandscape;
    protected final String video;
    protected final String sliderBackground;
    protected final String sliderColor;
    protected final String closeButton;
    protected final String replayButton;
    protected final String soundOn;
    protected final String soundOff;
    protected final String clickHandler;
    /**
     * Holds whatever JsonUtils.getInt returns for "videoSkipTime", and is read without any range
     * check.
     */
    private int videoSkipTime;
    /**
     * Stays null when the JSON has no "vast" object, so callers of getVastTracking must handle
     * null.
     */
    private VastTracking vastTracking;

    public VideoAdModel(JSONObject jsonObject, String placement) throws ModelParseException {
        super(jsonObject, placement);

        this.videoSkipTime = JsonUtils.getInt(jsonObject, "videoSkipTime");
        this.placement = placement;
        this.imagePortrait = JsonUtils.getString(jsonObject, "imagePortrait");
        this.imageLandscape = JsonUtils.getString(jsonObject, "imageLandscape");
        this.video = JsonUtils.getString(jsonObject, "video");
        this.sliderBackground = JsonUtils.getString(jsonObject, "sliderBackground");
        this.sliderColor = JsonUtils.getString(jsonObject, "sliderColor");
        this.closeButton = JsonUtils.getString(jsonObject, "closeButton");
        this.replayButton = JsonUtils.getString(jsonObject, "replayButton");
        this.soundOn = JsonUtils.getString(jsonObject, "soundOn");
        this.soundOff = JsonUtils.getString(jsonObject, "soundOff");
        this.clickHandler = JsonUtils.getString(jsonObject, "clickHandler");

        // VAST tracking is parsed before validation, so it is built even for a model that is then
        // rejected below.
        JSONObject jsonObjectVast = JsonUtils.getJsonObject(jsonObject, "vast");

        if (jsonObjectVast != null) {
            vastTracking = new VastTracking(jsonObjectVast);
        }

        // All three are required, unlike InterstitialAdModel, which accepts a single orientation
        // image.
        if (DisplayUtils.isEmpty(video)
                || DisplayUtils.isEmpty(imagePortrait)
                || DisplayUtils.isEmpty(imageLandscape)) {

            ErrorReport report = new ErrorReport(new Exception());
            report.setAdType(AdType.REWARDED_VIDEO);
            report.setMethodName("createModelVideo");
            report.setPlacement(placement);
            report.build().send();

            throw new ModelParseException(status);
        }
    }

    public String getImagePortrait() {
        return imagePortrait;
    }

    public String getImageLandscape() {
        return imageLandscape;
    }

    public String getFetchId() {
        return fetchId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getClickHandler() {
        return clickHandler;
    }

    public String getCloseButton() {
        return closeButton;
    }

    public String getVideo() {
        return video;
    }

    public String getSliderColor() {
        return sliderColor;
    }

    public String getSliderBackground() {
        return sliderBackground;
    }

    public String getReplayButton() {
        return replayButton;
    }

    public String getSoundOn() {
        return soundOn;
    }

    public String getSoundOff() {
        return soundOff;
    }

    public int getVideoSkipTime() {
        return videoSkipTime;
    }

    public VastTracking getVastTracking() {
        return vastTracking;
    }
}
