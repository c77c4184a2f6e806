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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.sdk.video.ui.FullscreenAdView;
import com.android.sdk.video.ui.VideoAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.click.ClickHandler;
import rm.com.android.sdk.click.ClickWebView;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.PendingRequestStore;
import rm.com.android.sdk.cache.Sha1Hasher;
import rm.com.android.sdk.core.AdManager;
import rm.com.android.sdk.model.ad.InterstitialAdModel;
import rm.com.android.sdk.webview.AdWebView;

/**
 * Each ad is loaded from the stand-in ad server as a caller loads it, then shown by starting
 * RmInterstitial as the host starts it, with the caller's callbacks left in PendingRequestStore.
 */
@RunWith(RobolectricTestRunner.class)
public class RmInterstitialTest {

    /** Records the callbacks in the order they come. */
    static class Events implements AdCallbacks.RewardedCallbacks {
        /**
         * Each callback appends one label, so a test compares the whole sequence as one string
         * such as "[loaded, closed]".
         */
        final List<String> seen = new ArrayList<>();

        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdFailed(String error) { seen.add("failed " + error); }
        public void onAdClosed() { seen.add("closed"); }
        public void onAdClicked() { seen.add("clicked"); }
        public void onRewardReady() { seen.add("reward"); }
    }

    private AdServer server;
    private Activity host;
    /**
     * JUnit creates a new instance for each test, so seen starts empty; within one test, every ad
     * shown shares this recorder and its labels accumulate.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        host = AdLoaderTest.initSdk(server);
        // Room for the video in the files directory (Robolectric reports none by default).
        ShadowStatFs.registerStats(host.getFilesDir(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RmInterstitial show(String placementId, AdType type) {
        // Registered under the placement id before the activity exists, since the intent carries
        // only the placement id and the ad unit.
        PendingRequestStore.getInstance().putRequest(placementId, events);
        host.startActivity(new Intent(host, RmInterstitial.class)
                .putExtra("placementId", placementId).putExtra("adUnit", type));
        // Robolectric records a started activity rather than launching it; the recorded intent is
        // taken back here so the activity is built with exactly the extras the host sent.
        Intent started = shadowOf(host).getNextStartedActivity();
        RmInterstitial activity = Robolectric.buildActivity(RmInterstitial.class, started).setup().get();
        // Runs work the activity posted while starting, such as showing the ad and its first
        // callbacks.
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
        // get(0) throws IndexOutOfBoundsException when the window holds no view of the type.
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    /**
     * Matches the full label text exactly and fails the test with an AssertionError naming the
     * label when no button has it.
     */
    private Button button(Dialog dialog, String label) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if (button.getText().toString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private void awaitRequests(final String operation, final int count) throws Exception {
        // Waits for at least count requests, then asserts exactly count, so a duplicate request
        // also fails.
        AdLoaderTest.await(() -> server.requests(operation).size() >= count);
        assertEquals(count, server.requests(operation).size());
    }

    @Test
    public void imageInterstitialShowsThePictureReportsTheImpressionAndCloses() throws Exception {
        String placement = "0000000000000000000000d1";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);

        FullscreenAdView view = first(activity, FullscreenAdView.class);
        // Child 0 of the fullscreen view is the picture and child 1 the close button.
        ImageView picture = (ImageView) view.getChildAt(0);
        // The picture for the (portrait) orientation, read from the file the load saved it in.
        assertTrue(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath()
                .endsWith(Sha1Hasher.sha1(server.url() + "/assets/portrait.png")));
        // The impression is sent in the background after showing, so the test waits for the server
        // to record it.
        awaitRequests("impression", 1);
        assertEquals(placement, server.requests("impression").get(0).getJSONObject("route").getString("placementId"));

        ImageView close = (ImageView) view.getChildAt(1);
        // performClick returns true only when a click listener handled the tap.
        assertTrue(close.performClick());
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, closed]", events.seen.toString());
    }

    @Test
    public void imageInterstitialWithOnlyOneOfItsPicturesFails() throws Exception {
        String placement = "0000000000000000000000c1";
        // Put straight into the cache with only a landscape picture: the model parses, since one
        // picture is enough for it.
        AdCache.getInstance().putInterstitialAd(placement, new InterstitialAdModel(new JSONObject(
                "{\"fetchId\":\"f\",\"campaignId\":\"c\",\"imageLandscape\":\"" + server.url() + "/assets/landscape.png\"}"), placement));
        // Showing needs both pictures, so the activity finishes during startup and reports only
        // the failure, without "loaded".
        assertTrue(show(placement, AdType.INTERSTITIAL).isFinishing());
        assertEquals("[failed Couldn't find Fullscreen image]", events.seen.toString());
    }

    @Test
    public void htmlInterstitialRunsThePagesMraidCommands() throws Exception {
        String placement = "0000000000000000000000d3";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);

        AdWebView web = first(activity, AdWebView.class);
        // The cached HTML is loaded into the WebView with loadDataWithBaseURL, not from a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad for " + placement));
        assertEquals("[loaded]", events.seen.toString());
        // The WebView hands the page's events and mraid:// urls to its client.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, null);
        // On page finish the SDK pushes its state to the page as a javascript: URL, which shows up
        // as the last loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("setLayout('default','interstitial',"));

        // Locked to the orientation the device is in (portrait), then to the one the page forces.
        client.shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none");
        ShadowLooper.idleMainLooper();
        // The orientation change is posted, hence the idle before each check.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        client.shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // A video that no app plays is left alone.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "mraid://playVideo?uri=" + android.net.Uri.encode(server.url() + "/assets/video.mp4"));

        client.shouldOverrideUrlLoading(web, "mraid://resize?width=200&height=100&offsetX=10&offsetY=10&customClosePosition=top-left&allowOffscreen=false");
        ShadowLooper.idleMainLooper();
        // resize applies the requested width of 200 and then fires 'resized' to the page.
        assertEquals(200, web.getLayoutParams().width);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("fireEvent('resized');"));

        client.shouldOverrideUrlLoading(web, "mraid://expand");
        ShadowLooper.idleMainLooper();
        // expand replaces the resized width with MATCH_PARENT and fires 'expanded'.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("fireEvent('expanded');"));

        client.shouldOverrideUrlLoading(web, "mraid://close");
        // close finishes without an idle, so it acts at once, and reports closed after loaded.
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, closed]", events.seen.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void htmlInterstitialCollapsesToTheOrientationItOpenedInAndReportsAFailedPageOnce() throws Exception {
        String placement = "0000000000000000000000c3";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);
        AdWebView web = first(activity, AdWebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "mraid://expand");
        ShadowLooper.idleMainLooper();
        // Its close button collapses it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The close button added with the expansion is the last child of the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The page fails to load.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? (Object) true : android.net.Uri.parse(server.url()));
        client.onReceivedError(web, page, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // The failure is reported once, after loaded.
        assertEquals("[loaded, failed Error while opening Fullscreen Ad on Webview]", events.seen.toString());
    }

    @Test
    public void htmlLinkOpensThroughTheClickPathAndBackCloses() throws Exception {
        String placement = "0000000000000000000000e3";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);
        AdWebView web = first(activity, AdWebView.class);

        String link = server.url() + "/landing?placement=" + placement;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=" + android.net.Uri.encode(link));
        ShadowLooper.idleMainLooper();
        // clickHandler "browser": the link opens outside, the ad ends and the click is reported.
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, clicked]", events.seen.toString());
        awaitRequests("click", 1);

        // A second ad is shown to check the back key; its labels follow the first ad's in the
        // shared recorder.
        String other = "0000000000000000000000f3";
        assertEquals("cached", AdLoaderTest.load(other));
        RmInterstitial second = show(other, AdType.INTERSTITIAL);
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals("[loaded, clicked, loaded, closed]", events.seen.toString());
    }

    @Test
    public void htmlExpandToAUrlShowsThatPageWithACloseButtonThatCollapsesIt() throws Exception {
        String placement = "0000000000000000000000e4";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);
        AdWebView web = first(activity, AdWebView.class);

        String page = server.url() + "/landing?expanded";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://expand?url=" + android.net.Uri.encode(page));
        View window = activity.getWindow().getDecorView();
        // The expanded page is fetched in the background, so the test waits until a second
        // AdWebView is in the window.
        AdLoaderTest.await(() -> find(window, AdWebView.class, new ArrayList<AdWebView>()).size() > 1);
        // The first AdWebView in tree order is the original ad, so index 1 is the expanded one, as
        // its landing page content confirms.
        AdWebView expanded = find(window, AdWebView.class, new ArrayList<AdWebView>()).get(1);
        assertTrue(shadowOf(expanded).getLastLoadDataWithBaseURL().data.contains("Landing page for expanded"));
        ViewGroup content = (ViewGroup) expanded.getParent();
        ImageView close = (ImageView) content.getChildAt(content.getChildCount() - 1);
        close.performClick();
        // Collapsing removes the expanded view and hides its close button, with no callback to the
        // caller.
        assertEquals(null, expanded.getParent());
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals("[loaded]", events.seen.toString());
    }

    @Test
    public void videoInterstitialPlaysWithProgressReportsVastEventsAndShowsTheEndCard() throws Exception {
        String placement = "0000000000000000000000d2";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);

        VideoAdView view = first(activity, VideoAdView.class);
        VideoView video = view.getVideoView();
        // The VideoView plays the file the load cached for the video URL.
        assertEquals(new ImageDownloader(activity).getCachedFile(server.url() + "/assets/video.mp4"),
                shadowOf(video).getVideoPath());
        shadowOf(video).setDuration(8000);
        // The player plays, as the video view's does.
        MediaPlayer player = new MediaPlayer();
        DataSource source = DataSource.toDataSource(shadowOf(video).getVideoPath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(8000, 0));
        shadowOf(player).setDataSource(source);
        player.prepare();
        player.start();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        ProgressBar progress = find(view, ProgressBar.class, new ArrayList<ProgressBar>()).get(0);
        // The progress bar's maximum is the video duration, 8000 ms.
        assertEquals(8000, progress.getMax());
        // Progress updates are posted with delays, so advancing 4100 ms of looper time must move
        // progress past 4000.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertTrue(progress.getProgress() >= 4000);
        // Left for a moment and back while the video plays on: the progress goes on.
        activity.onPause();
        activity.onResume();
        // After pause and resume the updates go on: 2100 ms more takes progress past 6000.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(progress.getProgress() >= 6000);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        // The end card: the picture for the orientation.
        ImageView endCard = (ImageView) view.getChildAt(1);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertTrue(shadowOf(((BitmapDrawable) endCard.getDrawable()).getBitmap()).getCreatedFromPath()
                .endsWith(Sha1Hasher.sha1(server.url() + "/assets/portrait.png")));
        // All eight VAST events must reach the server; they are sorted before comparing because
        // their order varies.
        AdLoaderTest.await(() -> server.trackingHits().size() >= 8);
        assertEquals("[companionCreativeView, complete, creativeView, firstQuartile, impression, midpoint, start, thirdQuartile]",
                vastEvents());
        // Reported as the interstitial it was loaded as.
        awaitRequests("impression", 1);
        assertEquals("interstitial", server.requests("impression").get(0).getJSONObject("route").getString("adUnit"));

        view.close();
        assertTrue(activity.isFinishing());
        // A video interstitial reports only closed; it never sends loaded.
        assertEquals("[closed]", events.seen.toString());
    }

    private String vastEvents() {
        List<String> names = new ArrayList<>();
        for (String hit : server.trackingHits()) {
            // Takes the text between the "/vast/" prefix and the first '?', e.g. "/vast/start?x=1"
            // gives "start"; a hit without a '?' would throw.
            names.add(hit.substring("/vast/".length(), hit.indexOf('?')));
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    private RmInterstitial showRewarded(String placement) throws Exception {
        final AdLoaderTest.Outcome outcome = new AdLoaderTest.Outcome();
        // Loaded through AdManager as REWARDED_VIDEO rather than AdLoader.loadAd, and must be
        // cached before it is shown.
        AdManager.getInstance().loadAd(AdType.REWARDED_VIDEO, placement, outcome);
        AdLoaderTest.await(() -> outcome.result != null);
        assertEquals("cached", outcome.result);
        return show(placement, AdType.REWARDED_VIDEO);
    }

    @Test
    public void rewardedVideoAsksFirstAndGivesTheRewardAfterItsPostRollDialog() throws Exception {
        RmInterstitial activity = showRewarded("0000000000000000000000d5");

        Dialog preRoll = ShadowDialog.getLatestDialog();
        assertTrue(preRoll.isShowing());
        assertTrue(find(preRoll.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())
                .get(0).getText().toString().startsWith("Watch the whole video"));
        VideoAdView view = first(activity, VideoAdView.class);
        // The video stays invisible until the viewer accepts the pre-roll dialog.
        assertEquals(View.INVISIBLE, view.getVisibility());
        button(preRoll, "WATCH").performClick();
        assertEquals(View.VISIBLE, view.getVisibility());

        VideoView video = view.getVideoView();
        shadowOf(video).setDuration(3000);
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // Advances the looper by the 3000 ms duration before completion is fired.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        view.close();

        Dialog postRoll = ShadowDialog.getLatestDialog();
        // Closing after completion opens a post-roll dialog that is distinct from the pre-roll
        // one.
        assertTrue(postRoll != preRoll && postRoll.isShowing());
        button(postRoll, "OK").performClick();
        assertTrue(activity.isFinishing());
        // A rewarded video that is watched through reports only the reward, without loaded or
        // closed.
        assertEquals("[reward]", events.seen.toString());
    }

    @Test
    public void rewardedVideoDeclinedAtThePreRollClosesWithoutTheReward() throws Exception {
        RmInterstitial activity = showRewarded("0000000000000000000000e5");
        button(ShadowDialog.getLatestDialog(), "No, thanks").performClick();
        assertTrue(activity.isFinishing());
        // Declining in the pre-roll dialog reports closed and no reward.
        assertEquals("[closed]", events.seen.toString());
    }

    @Test
    public void clickPostsTheClickAndOpensItsUrlInTheBrowserOrTheOverlay() throws Exception {
        String placement = "0000000000000000000000e1";
        assertEquals("cached", AdLoaderTest.load(placement));
        RmInterstitial activity = show(placement, AdType.INTERSTITIAL);
        String clickUrl = server.url() + "/landing?placement=" + placement;

        // clickHandler "browser": a tap on the picture.
        ((FullscreenAdView) first(activity, FullscreenAdView.class)).getChildAt(0).performClick();
        // The click is handled asynchronously, so the test waits for the activity to finish.
        AdLoaderTest.await(() -> activity.isFinishing());
        assertEquals(clickUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("[loaded, clicked]", events.seen.toString());
        assertEquals(1, server.requests("click").size());

        // clickHandler "webview": the overlay, where store and app links leave the page.
        new ClickHandler(host, "webview").onClick(AdType.INTERSTITIAL, placement, "fetch-1",
                () -> events.seen.add("overlay closed"));
        AdLoaderTest.await(() -> !find(host.getWindow().getDecorView(), ClickWebView.class, new ArrayList<ClickWebView>()).isEmpty());
        assertEquals(2, server.requests("click").size());
        ClickWebView overlay = first(host, ClickWebView.class);
        WebView page = (WebView) overlay.getChildAt(0);
        assertEquals(clickUrl, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the overlay handled the market link by starting an activity for it.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(host).getNextStartedActivity().getDataString());
        // An intent:// link whose app is missing falls back to its browser url.
        shadowOf(host.getApplication()).checkActivities(true);
        String fallback = server.url() + "/landing?fallback";
        assertTrue(client.shouldOverrideUrlLoading(page, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url="
                + android.net.Uri.encode(fallback) + ";end"));
        assertEquals(fallback, shadowOf(page).getLastLoadedUrl());
        // One that names only its package opens the store page for it.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent:#Intent;package=com.example.game;end"));
        // The store URL names the package and carries more query parameters after it, hence the
        // trailing '&'.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://play.google.com/store/apps/details?id=com.example.game&"));

        // A back key sent before the IME removes the overlay from its parent and runs the close
        // callback.
        overlay.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, overlay.getParent());
        assertEquals("[loaded, clicked, overlay closed]", events.seen.toString());
    }
}
