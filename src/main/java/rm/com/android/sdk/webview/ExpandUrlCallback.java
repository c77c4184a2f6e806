package rm.com.android.sdk.webview;

import app.com.android.sdk.ad.cache.ImageDownloader;

/**
 * Shows the page downloaded for an expand to a url in the owner's expanded view, over the
 * activity content, with a close button unless the page draws its own.
 */
class ExpandUrlCallback implements ImageDownloader.DownloadPageTask.DownloadCallback {

    final AdWebView owner;
    final boolean useCustomClose;

    ExpandUrlCallback(AdWebView owner, boolean useCustomClose) {
        this.owner = owner;
        this.useCustomClose = useCustomClose;
    }

    @Override
    public void onDownloaded(String html) {
        AdWebView expandedView = owner.expandedView;
        // With no base url, relative links in the downloaded page have nothing to resolve against.
        expandedView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        new ExpandRunnable(owner, expandedView).run();
        // The close button is left out if either this expand or an earlier useCustomClose asked
        // for a custom close.
        if (!useCustomClose && !owner.useCustomClose) {
            owner.addCloseButton(expandedView);
        }
        // Full screen; the screen sizes are truncated to int.
        expandedView.applySize((int) owner.screenWidth, (int) owner.screenHeight);
    }
}
