// Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not rebuilt here:
// only the members the app calls, under the names it calls them. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner view that layouts inflate; it stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a banner; the stand-in has none to show.
     */
    public void loadAd(AdRequest request) {
    }
}
