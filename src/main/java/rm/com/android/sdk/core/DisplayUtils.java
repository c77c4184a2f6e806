package rm.com.android.sdk.core;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * String checks and the sizes and close icon the ad views draw with.
 */
public class DisplayUtils {

    /** Size of the close button, in dp. */
    public static int defaultPadding = 30;
    /** Margin around the close button, in dp. */
    public static int smallPadding = 10;
    /** The close icon, a PNG. */
    public static String smallImageBase64 = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAZklEQVR42t2Vyw0AIAhD2X+ybqUXj36KUkhs0hNJXwIKZsUCaWm4G4JHS8OPECkAwT6Ht6HbOg2YhexqNGAVRIaD7n9byDMHeCHeQdcCpC2SDln+TCM/mnxV/LFNUw5OyslMO/oh6pDb5WDKf92FAAAAAElFTkSuQmCC";

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** An app or placement id is 24 hex digits. */
    public static boolean isValidObjectId(String id) {
        return id != null && id.matches("[0-9a-fA-F]{24}");
    }

    /** False when the device has no working WebView package. */
    public static boolean isWebViewAvailable() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
