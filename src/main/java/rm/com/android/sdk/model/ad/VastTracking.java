/*
 * Holds the VAST tracking URL lists for one video ad, one list per playback or interaction event.
 * Each list comes from the JSON array under its event key and is turned into strings by JsonUtils.
 * The getters return the stored ArrayList objects themselves. Any change a caller makes to a
 * returned list therefore also changes this object's state.
 */
package rm.com.android.sdk.model.ad;

import java.util.ArrayList;

import org.json.JSONObject;

import rm.com.android.sdk.core.JsonUtils;

public class VastTracking {

    /**
     * Fourteen event lists. The constructor assigns each one independently, so declaration order
     * does not need to match the order of assignment.
     */
    private ArrayList<String> creativeViewUrls;
    private ArrayList<String> startUrls;
    private ArrayList<String> firstQuartileUrls;
    private ArrayList<String> midpointUrls;
    private ArrayList<String> thirdQuartileUrls;
    private ArrayList<String> completeUrls;
    private ArrayList<String> muteUrls;
    private ArrayList<String> unmuteUrls;
    private ArrayList<String> resumeUrls;
    private ArrayList<String> closeUrls;
    private ArrayList<String> clickUrls;
    private ArrayList<String> impressionUrls;
    private ArrayList<String> companionCreativeViewUrls;
    private ArrayList<String> errorUrls;

    /**
     * Each field reads one key: creativeView, start, midpoint, firstQuartile, thirdQuartile,
     * complete, mute, unmute, resume, close, click, impression, companionCreativeView and error. A
     * missing key yields whatever JsonUtils returns for it.
     */
    public VastTracking(JSONObject jsonObject) {
        creativeViewUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "creativeView"));
        startUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "start"));
        midpointUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "midpoint"));
        firstQuartileUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "firstQuartile"));
        thirdQuartileUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "thirdQuartile"));
        completeUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "complete"));
        muteUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "mute"));
        unmuteUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "unmute"));
        resumeUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "resume"));
        closeUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "close"));
        clickUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "click"));
        impressionUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "impression"));
        // Kept apart from creativeViewUrls, which reads the plain "creativeView" key.
        companionCreativeViewUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "companionCreativeView"));
        errorUrls = JsonUtils.toStringList(JsonUtils.getArray(jsonObject, "error"));
    }

    /**
     * Like every getter here, it hands out the field itself rather than a copy.
     */
    public ArrayList<String> getErrorUrls() {
        return errorUrls;
    }

    public ArrayList<String> getCompanionCreativeViewUrls() {
        return companionCreativeViewUrls;
    }

    public ArrayList<String> getCreativeViewUrls() {
        return creativeViewUrls;
    }

    public ArrayList<String> getStartUrls() {
        return startUrls;
    }

    public ArrayList<String> getMidpointUrls() {
        return midpointUrls;
    }

    public ArrayList<String> getFirstQuartileUrls() {
        return firstQuartileUrls;
    }

    public ArrayList<String> getThirdQuartileUrls() {
        return thirdQuartileUrls;
    }

    public ArrayList<String> getCompleteUrls() {
        return completeUrls;
    }

    public ArrayList<String> getMuteUrls() {
        return muteUrls;
    }

    public ArrayList<String> getUnmuteUrls() {
        return unmuteUrls;
    }

    public ArrayList<String> getResumeUrls() {
        return resumeUrls;
    }

    public ArrayList<String> getCloseUrls() {
        return closeUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }
}
