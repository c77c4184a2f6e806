package rm.com.android.sdk.webview;

/**
 * The commands a page sends through mraid:// urls, as JsBridge.openUrl hands them on.
 */
interface MraidListener {

    /**
     * Also called for close from a view with no close listener.
     */
    void onReady();

    void resize(int width, int height, int offsetX, int offsetY, String positionId, boolean allowOffScreen);

    void onUrlRequest(String url);

    void expand(String url, boolean useCustomClose);

    void setUseCustomClose(boolean useCustomClose);

    /**
     * orientation is an ActivityInfo SCREEN_ORIENTATION value.
     */
    void setOrientation(boolean allowOrientationChange, int orientation);

    void onClose();

    void playVideo(String url);
}
