package rm.com.android.sdk.core;

import android.util.Log;

/**
 * The SDK's one logger: every message goes to logcat under the same tag.
 */
public class Logger {

    /**
     * Every log line carries this one tag, so filtering on it shows all SDK output.
     */
    private static final String TAG = "rmSDK";

    public static void log(String message) {
        // String.valueOf lets a null message log as "null" rather than throw.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
