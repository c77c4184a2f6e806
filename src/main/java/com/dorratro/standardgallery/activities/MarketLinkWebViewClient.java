/*
 * Redirects links that start with "package:" to a market details intent and lets the WebView load
 * every other URL itself.
 */
package com.dorratro.standardgallery.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MarketLinkWebViewClient extends WebViewClient {
    final Activity activity;

    MarketLinkWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("package:")) {
            // Only the text between the first and second colon is used: "package:com.a.b" gives
            // the id com.a.b, and "package:x:y" gives x.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url.split(":")[1])));
            return true;
        }
        // Returning false tells the WebView to load the URL itself.
        return false;
    }
}
