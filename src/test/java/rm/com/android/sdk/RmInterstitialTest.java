package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.sdk.video.ui.FullscreenAdView;
import com.android.sdk.video.ui.VideoAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.cache.PendingRequestStore;
import rm.com.android.sdk.core.AdManager;
import rm.com.android.sdk.webview.AdWebView;

/**
 * Each ad is loaded from the stand-in ad server as a caller loads it, then shown by starting
 * RmInterstitial as the host starts it, with the caller's callbacks left in PendingRequestStore.
 */
@RunWith(RobolectricTestRunner.class)
public class RmInterstitialTest {

    /** Records the callbacks in the order they come. */
    static class Events implements AdCallbacks.RewardedCallbacks {
        final List<String> seen = new ArrayList<>();

        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdFailed(String error) { seen.add("failed " + error); }
        public void onAdClosed() { seen.add("closed"); }
        public void onAdClicked() { seen.add("clicked"); }
        public void onRewardReady() { seen.add("reward"); }
    }

    private AdServer server;
    private Activity host;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        HttpClient.apiUrl = server.url();
        HttpClient.trafficShieldUrl = server.url();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.preloadAd(host, AdLoaderTest.APP_ID);
        // Room for the video in the files directory (Robolectric reports none by default).
        ShadowStatFs.registerStats(host.getFilesDir(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RmInterstitial show(String placementId, AdType type) {
        PendingRequestStore.getInstance().putRequest(placementId, events);
        host.startActivity(new Intent(host, RmInterstitial.class)
                .putExtra("placementId", placementId).putExtra("adUnit", type));
        Intent started = shadowOf(host).getNextStartedActivity();
        RmInterstitial activity = Robolectric.buildActivity(RmInterstitial.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static <T extends View> T first(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    private Button button(Dialog dialog, String label) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if (button.getText().toString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private void awaitRequests(final String operation, final int count) throws Exception {
        AdLoaderTest.await(() -> server.requests(operation).size() >= count);
        assertEquals(count, server.requests(operation).size());
    }

    @Test
    public void imageInterstitialShowsThePictureReportsTheImpressionAndCloses() throws Exception {
        String placement = "0000000000000000000000d1";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);

        FullscreenAdView view = first(activity, FullscreenAdView.class);
        ImageView picture = (ImageView) view.getChildAt(0);
        assertEquals(480, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        awaitRequests("impression", 1);
        assertEquals(placement, server.requests("impression").get(0).getJSONObject("route").getString("placementId"));

        ImageView close = (ImageView) view.getChildAt(1);
        assertTrue(close.performClick());
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, closed]", events.seen.toString());
    }
}
