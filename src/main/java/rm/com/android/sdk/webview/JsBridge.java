/*
 * Builds javascript: urls that call methods on the page's bridge object, pushing ad state, layout,
 * events and visibility into the page, and turns the page's command urls back into MraidListener
 * calls. Every outgoing call goes through call, so each one is guarded against a page that has no
 * bridge defined. Incoming parameters are read leniently. Missing or malformed numbers become 0, a
 * flag is true only for the exact text true, and an orientation other than portrait or landscape
 * becomes unspecified.
 */
package rm.com.android.sdk.webview;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import rm.com.android.sdk.core.Logger;

/**
 * Talks to the page: state and sizes go in as calls on the page's window.mraidbridge object, and
 * the page's mraid://command?param=value urls come out as calls on an MraidListener.
 */
final class JsBridge {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private JsBridge() {
    }

    private static void call(AdWebView view, String js) {
        // The window.mraidbridge&& guard makes the expression stop quietly, instead of throwing,
        // when the page has not defined the bridge. For example, setSizeAndPosition(view, 320, 50,
        // 0, 0) loads javascript:window.mraidbridge&&mraidbridge.setSizeAndPosition(320,50,0,0);.
        view.loadUrl("javascript:window.mraidbridge&&mraidbridge." + js + ";");
    }

    static void setSizeAndPosition(AdWebView view, int w, int h, int x, int y) {
        call(view, "setSizeAndPosition(" + w + "," + h + "," + x + "," + y + ")");
    }

    static void sendDefaultState(AdWebView view) {
        call(view, "setState('default')");
    }

    static void sendLayout(AdWebView view, String state, String placement, int screenWidth, int screenHeight,
                           int w, int h, int x, int y) {
        // The arguments go in this order: state, placement, screen width and height, then the ad's
        // width, height, x and y.
        call(view, "setLayout('" + state + "','" + placement + "'," + screenWidth + "," + screenHeight
                + "," + w + "," + h + "," + x + "," + y + ")");
    }

    static void fireEvent(AdWebView view, String event) {
        call(view, "fireEvent('" + event + "')");
    }

    static void sendVisibility(AdWebView view, boolean visible) {
        call(view, "setVisible(" + visible + ")");
    }

    /**
     * Unknown commands are logged and dropped. A close from a view with no close listener of its
     * own (the ad itself, not an expanded page) closes the ad through onReady.
     */
    static void openUrl(AdWebView view, String mraidUrl, MraidListener listener) {
        Uri uri = Uri.parse(mraidUrl);
        String command = uri.getHost();
        if ("close".equals(command)) {
            if (view.closeListener == null) {
                listener.onReady();
            } else {
                listener.onClose();
            }
        } else if ("open".equals(command)) {
            listener.onUrlRequest(uri.getQueryParameter("url"));
        } else if ("expand".equals(command)) {
            listener.expand(uri.getQueryParameter("url"), isTrue(uri, "shouldUseCustomClose"));
        } else if ("resize".equals(command)) {
            listener.resize(toInt(uri, "width"), toInt(uri, "height"), toInt(uri, "offsetX"),
                    toInt(uri, "offsetY"), uri.getQueryParameter("customClosePosition"),
                    isTrue(uri, "allowOffscreen"));
        } else if ("setOrientationProperties".equals(command)) {
            listener.setOrientation(isTrue(uri, "allowOrientationChange"),
                    toOrientation(uri.getQueryParameter("forceOrientation")));
        } else if ("useCustomClose".equals(command)) {
            listener.setUseCustomClose(isTrue(uri, "shouldUseCustomClose"));
        } else if ("playVideo".equals(command)) {
            listener.playVideo(uri.getQueryParameter("uri"));
        } else {
            Logger.log("unknown mraid command: " + mraidUrl);
        }
    }

    private static boolean isTrue(Uri uri, String name) {
        return "true".equals(uri.getQueryParameter(name));
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a missing parameter gives 0
     * just as a malformed one does; width=abc gives 0.
     */
    private static int toInt(Uri uri, String name) {
        try {
            return Integer.parseInt(uri.getQueryParameter(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toOrientation(String forceOrientation) {
        if ("portrait".equals(forceOrientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equals(forceOrientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
