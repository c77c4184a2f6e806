// Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not rebuilt here:
// the listener type that com.google.android.gms.ads.f.d names; nothing in the app calls it.
package com.google.android.gms.ads.f;

public interface b_2 {
}
