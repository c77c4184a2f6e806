package rm.com.android.sdk.core;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * String checks and the sizes and close icon the ad views draw with.
 */
public class DisplayUtils {

    /** Size of the close button, in dp. */
    public static int closeButtonSize = 30;
    /** Margin around the close button, in dp. */
    public static int closeButtonMargin = 10;
    /** The close icon, a PNG placeholder: a solid orange 24x24 square. */
    public static String closeIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR42mP4WsNAFcQwatCoQaMGjRo0atCoQQNvEADXrT5u6nULLwAAAABJRU5ErkJggg==";

    public static boolean isNullOrEmpty(String value) {
        // Whitespace counts as content here, so "  " is not empty.
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        // Trims first, so a string of only spaces counts as empty.
        return value == null || value.trim().length() == 0;
    }

    /** An app or placement id is 24 hex digits. */
    public static boolean isValidObjectId(String id) {
        // matches covers the whole string, so exactly 24 hex digits pass; 23 or 25 fail.
        return id != null && id.matches("[0-9a-fA-F]{24}");
    }

    /** False when the device has no working WebView package. */
    public static boolean isWebViewAvailable() {
        try {
            // CookieManager.getInstance throws when WebView cannot load; catching Throwable covers
            // errors as well as exceptions.
            CookieManager.getInstance();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to whole pixels, e.g. 30 dp at density 1.5 gives 45 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(float px, Context context) {
        // Not rounded, so the dp value may be fractional.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set, so a flag of 0 always passes.
        return (flags & flag) == flag;
    }
}
