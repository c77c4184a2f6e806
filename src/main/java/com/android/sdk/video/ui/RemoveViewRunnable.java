/*
 * Posted by FullscreenAdView.removeFromParent to detach the current content view from its parent
 * on the main thread; the FullscreenAdView layout itself stays attached.
 */
package com.android.sdk.video.ui;

import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
    final FullscreenAdView owner;
    
    RemoveViewRunnable(FullscreenAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) owner.webView.getParent();
        if (parent != null && owner.webView != null) {
            parent.removeView(owner.webView);
        }
    }
}
