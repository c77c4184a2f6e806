package rm.com.android.sdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import rm.com.android.sdk.core.Logger;

class MraidBridge implements MraidListener {

    final AdWebView owner;

    MraidBridge(AdWebView webView) {
        this.owner = webView;
    }

    @Override
    public void onReady() {
        owner.eventListener.onReady();
    }

    @Override
    public void resize(int width, int height, int offsetX, int offsetY, String positionId, boolean
            allowOffScreen) {
        owner.resize(width, height, offsetX, offsetY, positionId, allowOffScreen);
        owner.fireEvent("resized");
    }

    @Override
    public void onUrlRequest(String url) {
        // Reports the URL as opened from an expanded view, then collapses the ad.
        this.owner.eventListener.onUrlOpen(url, this.owner.isClickUrl(url), true);
        owner.collapseWebView(owner);
    }

    @Override
    public void expand(String url, boolean useCustomClose) {
        Logger.log("onExpand - " + url);
        // An empty or null URL expands this view in place; any other URL loads into a second view.
        if (TextUtils.isEmpty(url)) {
            owner.expand(useCustomClose);
        } else {
            owner.expandToUrl(url, useCustomClose);
        }
        owner.fireEvent("expanded");
    }

    @Override
    public void setUseCustomClose(boolean useCustomClose) {
        owner.useCustomClose = useCustomClose;
    }

    @Override
    public void setOrientation(boolean allowOrientationChange, int orientation) {
        owner.applyOrientation(orientation, allowOrientationChange);
    }

    @Override
    public void onClose() {
        // With no close listener, as with the short constructor, a close command does nothing.
        if (owner.closeListener != null) {
            owner.closeListener.onClose();
        }
    }

    @Override
    public void playVideo(String url) {
        Logger.log("onPlayVideo(" + url + ")");
        // Hands the URL to any app that can view it; when no app can, only a log line results.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            owner.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("no app plays " + url);
        }
    }
}
