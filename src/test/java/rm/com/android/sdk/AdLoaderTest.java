/*
 * Exercises the SDK's ad loading under Robolectric against a local AdServer. Each test starts a
 * server, points HttpClient at it and initialises the SDK from a built Activity, then loads
 * placements through AdLoader.loadAd. It then checks what AdCache holds, what was logged under the
 * "rmSDK" tag and what requests the server recorded. Outcomes arrive through callbacks, so load
 * polls while idling the main looper until one has fired. The static helpers Outcome, await, load
 * and initSdk are also used by RmInterstitialTest, so changes to them affect both test classes.
 */
package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import adserver.AdServer;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.core.ModelParseException;
import rm.com.android.sdk.model.ad.InterstitialAdModel;
import rm.com.android.sdk.model.ad.VideoAdModel;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * preloadAdRefusesAnInvalidAppId shows this id passes the SDK's app id check while
     * "not-an-app-id" does not, so it must keep a valid form.
     */
    static final String APP_ID = "5a1b2c3d4e5f60718293a4b5";

    /** Records the one outcome a load reports. */
    public static class Outcome implements AdCallbacks.BannerCallbacks {
        /**
         * Null until a callback fires, which is how load and loadAdRefusesAPlacementThatIsCached
         * tell that no outcome has come yet; volatile so a write from another thread is seen by
         * the polling loop.
         */
        public volatile String result;
        public volatile boolean onMainThread;

        @Override
        public void onBannerCached() {
            // Written before result, so once a reader sees result set through the volatile field,
            // the matching onMainThread value is already visible.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = "cached";
        }

        @Override
        public void onBannerFailed(String error) {
            // onMainThread is left unset on failure; load only checks it for a cached result.
            result = "failed: " + error;
        }
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // When the deadline passes the loop just ends without an error, so the caller's next
        // assertion is what reports a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Idling runs work posted to the main looper, such as callbacks sent from background
            // threads; the sleep gives those threads time to post.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle runs anything posted after the condition turned true or after the
        // deadline.
        ShadowLooper.idleMainLooper();
    }

    public static String load(String placementId) throws Exception {
        final Outcome outcome = new Outcome();
        // The result is "cached", or "failed: " followed by the error text, e.g. "failed:
        // rm.com.android.sdk.core.ModelParseException: Not received".
        AdLoader.loadAd(placementId, outcome);
        await(() -> outcome.result != null);
        if ("cached".equals(outcome.result)) {
            // A cached outcome must be delivered on the main looper; a failure is not checked for
            // thread.
            assertTrue(outcome.onMainThread);
        }
        return outcome.result;
    }

    /**
     * Points the SDK at the stand-in server and initialises it as a host activity does. A picture
     * file that is missing decodes to null, as on a device, so the SDK downloads what it lacks.
     */
    public static Activity initSdk(AdServer server) {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Both the API and the traffic shield requests go to this server; tests may overwrite
        // apiUrl afterwards, and since it is static, setUp resets it for each test.
        HttpClient.apiUrl = server.url();
        HttpClient.trafficShieldUrl = server.url();
        // setup() takes the activity through create, start and resume, so preloadAd gets a running
        // host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.preloadAd(host, APP_ID);
        return host;
    }

    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped again in tearDown.
        server = AdServer.start(0);
        activity = initSdk(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches by prefix, so a message with trailing details after the expected text still counts.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("rmSDK")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void preloadAdRefusesAnInvalidAppId() {
        // Drops earlier log lines, including setUp's successful init, so any "Initialized SDK"
        // line seen next can only come from the calls below.
        ShadowLog.clear();
        AdLoader.preloadAd(activity, "not-an-app-id");
        assertTrue(logged("rm SDK failed to init. Please insert a valid app Id"));
        assertFalse(logged("Initialized SDK"));

        // A valid id after a refused one still initialises; the refusal does not stick.
        AdLoader.preloadAd(activity, APP_ID);
        assertTrue(logged("Initialized SDK with appId: " + APP_ID));
    }

    @Test
    public void loadAdCachesHtmlImageAndVideoInterstitials() throws Exception {
        String html = "0000000000000000000000a3";
        String image = "0000000000000000000000a1";
        String video = "0000000000000000000000a2";
        // Room for the video in the files directory (Robolectric reports none by default).
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
        // load waits for each outcome, so the three loads run one after another, not at the same
        // time.
        assertEquals("cached", load(html));
        assertEquals("cached", load(image));
        assertEquals("cached", load(video));

        ImageDownloader images = new ImageDownloader(activity);
        assertTrue(AdCache.getInstance().hasInterstitialAd(html));
        // The video placement is checked through hasInterstitialFallbackAd rather than
        // hasInterstitialAd.
        assertTrue(AdCache.getInstance().hasInterstitialFallbackAd(video));
        InterstitialAdModel htmlAd = (InterstitialAdModel) AdCache.getInstance().getAd(AdType.INTERSTITIAL, html);
        assertTrue(htmlAd.getHtml().contains("Ad for " + html));
        // A non-null cached file shows the close button picture was downloaded during the load
        // itself.
        assertNotNull(images.getCachedFile(htmlAd.getCloseButton()));
        InterstitialAdModel imageAd = (InterstitialAdModel) AdCache.getInstance().getAd(AdType.INTERSTITIAL, image);
        assertNull(imageAd.getHtml());
        assertNotNull(images.getCachedFile(imageAd.getImageLandscape()));
        assertNotNull(images.getCachedFile(imageAd.getImagePortrait()));
        VideoAdModel videoAd = (VideoAdModel) AdCache.getInstance().getAd(AdType.INTERSTITIAL, video);
        assertNotNull(images.getCachedFile(videoAd.getVideo()));
        assertEquals(5, videoAd.getVideoSkipTime());
    }

    @Test
    public void anInterstitialNeedsHtmlOrAnImage() throws Exception {
        // fetchId and campaignId alone give neither HTML nor an image, so the constructor must
        // throw; fail() catches a model that is accepted anyway.
        JSONObject ad = new JSONObject().put("fetchId", "f1").put("campaignId", "c1");
        try {
            new InterstitialAdModel(ad, "0000000000000000000000a4");
            fail();
        } catch (ModelParseException expected) {
        }
        // A single portrait picture is enough for the model to parse; whether both pictures exist
        // is only checked when the ad is shown.
        ad.put("imagePortrait", "portrait.png");
        assertEquals("portrait.png", new InterstitialAdModel(ad, "0000000000000000000000a4").getImagePortrait());
    }

    @Test
    public void loadAdRefusesAPlacementThatIsCached() throws Exception {
        String placement = "0000000000000000000000b3";
        assertEquals("cached", load(placement));
        ShadowLog.clear();
        Outcome second = new Outcome();
        // Loading a placement that is already cached gives no callback at all, so after one idle
        // result must still be null.
        AdLoader.loadAd(placement, second);
        ShadowLooper.idleMainLooper();
        assertNull(second.result);
        assertTrue(logged("A Interstitial ad has already been cached"));
        // Exactly one fetch was made, so the second call never went to the server.
        assertEquals(1, server.requests("fetch").size());
    }

    @Test
    public void loadAdReportsAFailedRequestAndABadAnswer() throws Exception {
        // The server answers this placement without an ad, which fails with "Not received" and
        // leaves nothing in the cache.
        assertEquals("failed: rm.com.android.sdk.core.ModelParseException: Not received",
                load("0000000000000000000000c0"));
        assertFalse(AdCache.getInstance().hasInterstitialAd("0000000000000000000000c0"));

        // An assets path in place of the API gives an answer the SDK cannot read, reported the
        // same way as the plain page below.
        HttpClient.apiUrl = server.url() + "/assets/api";
        assertEquals("failed: rm.com.android.sdk.core.ModelParseException: Server response was null",
                load("0000000000000000000000c3"));
        // A plain page where an encrypted answer belongs
        HttpClient.apiUrl = server.url() + "/landing";
        assertEquals("failed: rm.com.android.sdk.core.ModelParseException: Server response was null",
                load("0000000000000000000000c4"));
    }

    @Test
    public void imageVideoAndPageDownloadsReportAMalformedUrl() throws Exception {
        ImageDownloader images = new ImageDownloader(activity);
        // Only cacheImage throws for text that is not a URL; downloadVideo is only required to
        // return, and the page task reports an empty string.
        assertThrows(ModelParseException.class, () -> images.cacheImage("no url"));
        images.downloadVideo("no url", activity.getFilesDir());
        String[] page = new String[1];
        // The task runs asynchronously and hands its text to the callback, so the test waits until
        // page[0] is no longer null; a malformed URL must still produce "" rather than no answer.
        new ImageDownloader.DownloadPageTask("no url", text -> page[0] = text).execute();
        await(() -> page[0] != null);
        assertEquals("", page[0]);
    }
}
