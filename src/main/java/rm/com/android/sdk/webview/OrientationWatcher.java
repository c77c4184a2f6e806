/*
 * Sensor listener started by expand. It is called on every sensor reading, so it acts only when
 * the configuration orientation differs from the one last recorded.
 */
package rm.com.android.sdk.webview;

import android.content.Context;
import android.view.OrientationEventListener;

import rm.com.android.sdk.core.Logger;

class OrientationWatcher extends OrientationEventListener {

    final AdWebView owner;

    OrientationWatcher(AdWebView adWebView, Context context, int i) {
        super(context, i);
        this.owner = adWebView;
    }

    @Override
    public void onOrientationChanged(int i) {
        Logger.log("onOrientationChanged: " + i);
        // updateLayoutAfterRotation records the new orientation, so later readings do nothing
        // until the next change.
        if (owner.getResources().getConfiguration().orientation != owner.defaultOrientation) {
            owner.updateScreenSize();
            owner.applySize((int) owner.screenWidth, (int) owner.screenHeight);
            owner.updateLayoutAfterRotation();
        }
    }
}
