/*
 * Process-wide switches that loadFlags reads from a JSON object. Each flag is given false as the
 * fallback to JsonUtils.getBoolean and stays false until loadFlags runs.
 */
package rm.com.android.sdk.core;

import org.json.JSONObject;

public class ConfigFlags {
    public static boolean shouldNotifyErrors;
    public static boolean shouldNotifyAdReceived;
    public static boolean shouldExtractGeolocation;

    public static void loadFlags(JSONObject jsonObject) {
        shouldNotifyErrors = JsonUtils.getBoolean(jsonObject, "shouldNotifyErrors", false);
        shouldNotifyAdReceived = JsonUtils.getBoolean(jsonObject, "shouldNotifyAdReceived", false);
        shouldExtractGeolocation = JsonUtils.getBoolean(jsonObject, "shouldExtractGeolocation", false);
    }
}
