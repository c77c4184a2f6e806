/*
 * Null-tolerant JSON helpers. Every read goes through has(), so a null object, a missing key or a
 * JSON null all give null, 0 or the caller's default. Writes catch JSONException and only print
 * its trace.
 */
package rm.com.android.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON reads that give null (or the default) for a missing key or object, and writes that skip
 * null values; none of them throws.
 */
public class JsonUtils {

    private static boolean has(JSONObject object, String key) {
        // isNull also rejects an explicit JSON null, so {"k":null} reads as missing rather than as
        // the string "null".
        return object != null && object.has(key) && !object.isNull(key);
    }

    public static String getString(JSONObject object, String key) {
        return has(object, key) ? object.optString(key) : null;
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return has(object, key) ? object.optJSONObject(key) : null;
    }

    public static JSONArray getArray(JSONObject object, String key) {
        return has(object, key) ? object.optJSONArray(key) : null;
    }

    public static int getInt(JSONObject object, String key) {
        // A present but non-numeric value also yields optInt's 0, so the result cannot tell
        // missing from zero.
        return has(object, key) ? object.optInt(key) : 0;
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        return has(object, key) ? object.optBoolean(key, defaultValue) : defaultValue;
    }

    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into text, e.g. 5 becomes "5".
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putIfNotNull(JSONObject object, String key, Object value) {
        // A null value leaves the object untouched, so an earlier value under the key stays.
        if (value == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
