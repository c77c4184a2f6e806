/*
 * Builds the request's sdk section from the SDK name and a fixed version string, falling back to
 * "android" when no name was given. Each put is wrapped separately, so a failure on one key is
 * reported without losing the other key.
 */
package rm.com.android.sdk.request.info.collect;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

public final class SdkInfo {

    public static JSONObject buildSdkJson(String sdkName) {

        JSONObject sdkInfo = new JSONObject();

        try {
            sdkInfo.put("name", sdkName == null ? "android" : sdkName);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("namegetSdkInformationJson");
            report.build().send();
        }

        try {
            sdkInfo.put("version", "10.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("versiongetSdkInformationJson");
            report.build().send();
        }
        return sdkInfo;
    }
}
