package rm.com.android.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

import adserver.AdServer;
import app.com.android.sdk.ad.cache.ImageDownloader;
import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.AdLoaderTest;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.model.ad.VideoMessagesAdModel;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.request.info.collect.AppInfo;
import rm.com.android.sdk.request.info.collect.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        activity = AdLoaderTest.initSdk(server);
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String load(AdType type, String placementId) throws Exception {
        AdLoaderTest.Outcome outcome = new AdLoaderTest.Outcome();
        AdManager.getInstance().loadAd(type, placementId, outcome);
        AdLoaderTest.await(() -> outcome.result != null);
        return outcome.result + (outcome.onMainThread ? " on main thread" : "");
    }

    @Test
    public void loadAdCachesBannerLinkAndRewardedVideo() throws Exception {
        String banner = "0000000000000000000000d3";
        String link = "0000000000000000000000e3";
        String rewarded = "0000000000000000000000f3";
        assertEquals("cached on main thread", load(AdType.BANNER, banner));
        assertEquals("cached on main thread", load(AdType.LINK, link));
        assertEquals("cached on main thread", load(AdType.REWARDED_VIDEO, rewarded));

        assertTrue(AdCache.getInstance().hasBannerAd(banner));
        assertTrue(AdCache.getInstance().hasLinkAd(link));
        assertTrue(AdCache.getInstance().hasRewardedVideoAd(rewarded));
        ImageDownloader images = new ImageDownloader(activity);
        assertNotNull(images.getCachedFile(server.url() + "/assets/banner.png"));
        VideoMessagesAdModel rewardedAd = (VideoMessagesAdModel) AdCache.getInstance().getAd(AdType.REWARDED_VIDEO, rewarded);
        assertNotNull(rewardedAd.getPreRollMessage());
        assertNotNull(images.getCachedFile(rewardedAd.getVideo()));
        assertNotNull(images.getCachedFile(rewardedAd.getSoundOn()));
    }

    @Test
    public void requestsAreBuiltFromAnApplicationContextAndNotFromNone() throws Exception {
        // As the first requests of a process, with the location asked for
        for (Class<?> info : new Class<?>[] {AppInfo.class, DeviceInfo.class}) {
            Field instance = info.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ConfigFlags.shouldExtractGeolocation = true;
        RequestBuilder builder = RequestBuilder.getInstance();
        assertNull(builder.buildRequest(null, AdType.BANNER, "0000000000000000000000d5", null, AdAction.FETCH));
        assertTrue(builder.buildRequest(activity.getApplicationContext(), AdType.BANNER, "0000000000000000000000d5",
                null, AdAction.FETCH).has("device"));
        ConfigFlags.shouldExtractGeolocation = false;
    }

    @Test
    public void loadAdFailsWhenTheServerHasNoAd() throws Exception {
        String placement = "0000000000000000000000d0";
        assertEquals("failed: rm.com.android.sdk.core.ModelParseException: Not received",
                load(AdType.BANNER, placement));
        assertFalse(AdCache.getInstance().hasBannerAd(placement));
    }
}
