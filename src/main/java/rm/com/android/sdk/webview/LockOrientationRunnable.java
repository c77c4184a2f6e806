/*
 * When run, sets the orientation fixed at construction as the owner activity's requested
 * orientation, for example one JsBridge derives from forceOrientation.
 */
package rm.com.android.sdk.webview;

class LockOrientationRunnable implements Runnable {

    final AdWebView owner;
    final int orientation;

    LockOrientationRunnable(AdWebView owner, int orientation) {
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        owner.activity.setRequestedOrientation(orientation);
    }
}
