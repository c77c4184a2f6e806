/*
 * Full-screen translucent Activity that shows one interstitial placement. onCreate reads the
 * placement id and ad type from the launching Intent and takes the pending callbacks stored for
 * that placement. It then builds an AdContainer whose view becomes the content. Back presses and
 * lifecycle changes are forwarded to the container.
 */
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import rm.com.android.sdk.AdCallbacks.InterstitialCallbacks;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.PendingRequestStore;
import com.android.sdk.video.ui.AdContainer;

/**
 * Entry point Activity for any interstitial request
 */
public class RmInterstitial extends Activity {


  private AdContainer controller;

  @Override
  public void onBackPressed() {
    // Only the container sees the back press. super is not called, so the Activity closes only if
    // the container finishes it.
    controller.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A configuration change that reaches this method reuses the container's onResume.
    controller.onResume();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(android.R.style.Theme_Translucent);
    Intent intent = getIntent();
    String placementId = intent.getStringExtra("placementId");
    // If an extra is missing, its value is null and is passed on to AdContainer unchanged.
    AdType type = (AdType) intent.getSerializableExtra("adUnit");
    // The callbacks come from PendingRequestStore, keyed by placement id, not from the Intent; the
    // cast assumes the stored object implements InterstitialCallbacks.
    InterstitialCallbacks cb = (InterstitialCallbacks) PendingRequestStore.getInstance()
        .takeRequest(placementId);
    controller = new AdContainer(this, placementId, cb, type);
    // requestWindowFeature must run before setContentView, which is why the content view is set
    // last.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    View view = controller.getView();
    // With no view there is no ad to show (the callbacks were told why), so the Activity ends.
    if (view == null) {
      finish();
      return;
    }
    setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Pausing the container lets playback or timers stop while the Activity is hidden; onResume
   * starts them again.
   */
  @Override
  protected void onPause() {
    super.onPause();
    controller.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    controller.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
