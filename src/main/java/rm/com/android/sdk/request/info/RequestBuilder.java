/*
 * Assembles the JSON bodies the SDK sends to its ad server. A process-wide instance created by
 * init holds the media id and SDK name. buildRequest gathers the app, device, SDK, route, timing
 * and user sections from the collector singletons and places each under its own key.
 * buildOperationJson and buildTimingJson are also public, so event payloads can reuse the route
 * and timing formats. Until init runs, getInstance returns null.
 */
package rm.com.android.sdk.request.info;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.AdLoader.NativeAdType;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.TimingRecord;
import rm.com.android.sdk.core.TimingStore;
import rm.com.android.sdk.request.info.collect.AppInfo;
import rm.com.android.sdk.request.info.collect.DeviceInfo;
import rm.com.android.sdk.request.info.collect.SdkInfo;
import rm.com.android.sdk.request.info.collect.UserInfo;

import static rm.com.android.sdk.core.JsonUtils.putIfNotNull;

public class RequestBuilder {

    private final String clickEventName = "click";
    private final String impressionEventName = "impression";
    private final String closeEventName = "close";

    private final String mediaId;
    private final String sdkName;

    /**
     * Declared volatile, so the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile RequestBuilder instance;

    private RequestBuilder(String mediaId, String sdkName) {
        this.mediaId = mediaId;
        this.sdkName = sdkName;
    }

    /**
     * Only the first call takes effect, and later calls with other values are ignored.
     */
    public static void init(String mediaId, String sdkName) {
        if (instance == null) {
            synchronized (RequestBuilder.class) {
                if (instance == null) {
                    instance = new RequestBuilder(mediaId, sdkName);
                }
            }
        }
    }

    public static RequestBuilder getInstance() {
        return instance;
    }

    /**
     * A failure in the user collector is reported and turned into null, so only the social section
     * is lost and the rest of the request is still built.
     */
    private JSONObject getUserInfo() {
        try {
            return UserInfo.getInstance().toJson();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("getUserInformation");
            report.build().send();
        }
        return null;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Shorthand with no native type and no placement width or height.
     */
    public JSONObject buildRequest(Context context, AdType adType, String placementId, String fetchId, AdAction adAction) {
        return buildRequest(context, null, adType, placementId, fetchId, adAction, null, null);
    }

    /**
     * Returns null instead of throwing when context, action or unit type is missing, when the app
     * package name is missing, or when any collector throws. Callers must check for null.
     */
    public JSONObject buildRequest(Context context, NativeAdType nativeType, AdType adUnitType, String placementId, String fetchId, AdAction adAction, Integer width, Integer height) {
        if (context == null || isAppInfoMissing(context) || adAction == null || adUnitType == null) {
            return null;
        }
        try {
            return buildRequestJson(getAppInfo(context),
                    getDeviceInfo(context),
                    getSdkInfo(),
                    buildOperationJson(adAction, nativeType, adUnitType, placementId, fetchId, width, height),
                    buildTimingJson(adAction, adUnitType, placementId),
                    getUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("create");
            report.setFetchId(fetchId);
            report.setPlacementId(placementId);
            report.build().send();
        }

        return null;
    }

    /**
     * Section keys do not match parameter names. Operation info goes under route, timing under
     * analytics and user info under social.
     */
    JSONObject buildRequestJson(JSONObject appInfo, JSONObject deviceInfo, JSONObject sdkInfo, JSONObject operationInfo, JSONObject timingInfo, JSONObject socialInfo) {
        JSONObject requestBody = new JSONObject();
        putIfNotNull(requestBody, "app", appInfo);
        putIfNotNull(requestBody, "device", deviceInfo);
        putIfNotNull(requestBody, "sdk", sdkInfo);
        putIfNotNull(requestBody, "route", operationInfo);
        putIfNotNull(requestBody, "analytics", timingInfo);
        putIfNotNull(requestBody, "social", socialInfo);
        return requestBody;
    }

    /**
     * The action decides which slots are sent. AD_RECEIVED sends t0 to t3, IMPRESSION t4 to t6,
     * CLICK t7 and TIME t8. Any other action gives an empty object. With no record for this type
     * and placement, the result is null. String.valueOf never returns null, so every selected slot
     * is written. AdFetcher passes its fetch id as placementId, so the lookup uses the key that
     * recordTiming stored under.
     */
    public JSONObject buildTimingJson(AdAction adAction, AdType adUnitType, String placementId) {
        JSONObject timingJson = new JSONObject();
        TimingRecord stats = TimingStore.getStats(adUnitType, placementId);
        if (stats == null) {
            return null;
        }

        if (AdAction.AD_RECEIVED.equals(adAction)) {
            putIfNotNull(timingJson, "t0", String.valueOf(stats.getSlot0()));
            putIfNotNull(timingJson, "t1", String.valueOf(stats.getSlot1()));
            putIfNotNull(timingJson, "t2", String.valueOf(stats.getSlot2()));
            putIfNotNull(timingJson, "t3", String.valueOf(stats.getSlot3()));
        }

        if (AdAction.IMPRESSION.equals(adAction)) {
            putIfNotNull(timingJson, "t4", String.valueOf(stats.getSlot4()));
            putIfNotNull(timingJson, "t5", String.valueOf(stats.getSlot5()));
            putIfNotNull(timingJson, "t6", String.valueOf(stats.getSlot6()));
        }

        if (AdAction.CLICK.equals(adAction)) {
            putIfNotNull(timingJson, "t7", String.valueOf(stats.getSlot7()));
        }

        if (AdAction.TIME.equals(adAction)) {
            putIfNotNull(timingJson, "t8", String.valueOf(stats.getSlot8()));
        }

        return timingJson;
    }

    /**
     * The route object gains an event name. videoProgressTime is attached as videoClickTime only
     * for close and click events, so an impression event carries none.
     */
    public JSONObject buildEventJson(AdAction adAction, AdType adUnitType, String placementId, String fetchId, String action, String videoProgressTime) {
        JSONObject eventJson = buildOperationJson(adAction, null, adUnitType, placementId, fetchId, null, null);

        putIfNotNull(eventJson, "event", action);

        if (closeEventName.equals(action) || clickEventName.equals(action)) {
            putIfNotNull(eventJson, "videoClickTime", videoProgressTime);
        }
        return eventJson;
    }
    /**
     * adAction must be non-null because its value is read without a guard, unlike adUnitType and
     * nativeType. The width and height keys are only meaningful for sized placements.
     */
    public JSONObject buildOperationJson(AdAction adAction, NativeAdType nativeType, AdType adUnitType, String placementId, String fetchId, Integer width, Integer height) {

        JSONObject operationJson = new JSONObject();

        putIfNotNull(operationJson, "mediaId", mediaId);
        putIfNotNull(operationJson, "placementId", placementId);
        if (adUnitType != null) {
            putIfNotNull(operationJson, "adUnit", adUnitType.getValue());
        }
        if (nativeType != null) {
            putIfNotNull(operationJson, "nativeType", nativeType.getValue());
        }
        putIfNotNull(operationJson, "operation", adAction.getValue());
        putIfNotNull(operationJson, "fetchId", fetchId);
        putIfNotNull(operationJson, "placementWidth", width);
        putIfNotNull(operationJson, "placementHeight", height);

        return operationJson;
    }

    /**
     * Uses the AppInfo singleton, which is built on first use with that context and then ignores
     * any context passed later.
     */
    public boolean isAppInfoMissing(Context context) {
        return AppInfo.getInstance(context).isPackageNameMissing();
    }

    public JSONObject getAppInfo(Context context) {
        return AppInfo.getInstance(context).toJson();
    }

    public JSONObject getSdkInfo() {
        return SdkInfo.buildSdkJson(sdkName);
    }

    /**
     * Each call after the first makes DeviceInfo re-read the location, so every request can carry
     * a fresher fix. An exception is reported and gives null, which drops the device section.
     */
    public JSONObject getDeviceInfo(Context context) {
        try {
            return DeviceInfo.getInstance(context).toJson();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("getDeviceInformation");
            report.build().send();
        }
        return null;
    }
}
