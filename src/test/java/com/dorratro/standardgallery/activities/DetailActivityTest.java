/*
 * Tests the picture detail screen as it is reached from the cool folder's grid. It covers paging
 * and seen badges, the ad SDK loading its interstitial, back and share going through that
 * interstitial, and saving to external storage. Each test gets its own picture and ad servers, and
 * the SDK's static urls point at the ad server before any screen is built.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sahosjam.fasatenzfaf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import adserver.AdServer;
import pictureapi.PictureServer;
import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.cache.HttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private PictureServer pictures;
    private AdServer ads;
    private MainActivity grid;

    @Before
    public void startServers() throws Exception {
        // open builds the sample image urls from pictures.url(), so they follow whatever port this
        // server reports.
        pictures = PictureServer.start(new File("stubs/pictureapi/pictures"), 0);
        ads = AdServer.start(0);
        HttpClient.apiUrl = ads.url();
        HttpClient.trafficShieldUrl = ads.url();
    }

    @After
    public void stopServers() {
        ads.stop();
        pictures.stop();
    }

    /**
     * The detail screen as a tap on the grid of the "cool" folder (blue, green, purple) opens it.
     */
    private DetailActivity open(int position) throws Exception {
        // The grid is kept in a field so a test can check its badges after the detail screen
        // changes them.
        grid = MainActivityTest.grid(Screens.samples(pictures.url()).get(0));
        MainActivityTest.tap((RecyclerView) grid.findViewById(R.id.list), position);
        // The intent started by the grid tap carries the position and the image list, so the
        // detail screen opens on the tapped picture.
        return Robolectric.buildActivity(DetailActivity.class, Screens.nextStarted()).setup().get();
    }

    private static File saved(String name) {
        // Saved pictures go under Gallery on external storage, named after the picture; blue
        // becomes Gallery/blue.jpg.
        return new File(Environment.getExternalStorageDirectory(), "Gallery/" + name + ".jpg");
    }

    @Test
    public void pagerShowsThePicturesAndAShownPictureCountsAsSeen() throws Exception {
        DetailActivity detail = open(0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.container);
        assertEquals("blue", detail.getTitle().toString());
        assertEquals(3, pager.getAdapter().getCount());
        View next = pager.getChildAt(1);
        // The neighbouring page is expected at 0.75 scale, within 0.01.
        assertEquals("the depth effect shrinks the page behind", 0.75f, next.getScaleX(), 0.01f);

        pager.setCurrentItem(2);
        // Idling lets the page change take effect before the title and the badges are read.
        ShadowLooper.idleMainLooper();

        assertEquals("purple", detail.getTitle().toString());
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.list);
        assertEquals(View.GONE, MainActivityTest.badge(list, 2));
        // Jumping from page 0 to page 2 marks purple as seen, while green, which was skipped over,
        // keeps its badge.
        assertEquals(View.VISIBLE, MainActivityTest.badge(list, 1));
    }

    @Test
    public void theAdSdkLoadsItsInterstitialFromTheAdServer() throws Exception {
        // Shows (takes) what an earlier test cached, so this screen's load is not refused.
        AdCache.getInstance().getAd(AdLoader.AdType.INTERSTITIAL, RuntimeEnvironment.getApplication().getString(R.string.YOUR_REVMOB_PLACEMENT_ID));
        open(0);
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("Revmob").stream()
                .anyMatch(log -> log.msg.equals("Interstitial Ready to be Displayed")));
    }

    @Test
    public void backShowsTheLoadedInterstitialThenEnds() throws Exception {
        DetailActivity detail = open(1);
        // The screen's setup has already loaded an interstitial by the time open returns.
        assertTrue(detail.interstitialAd.isLoaded());

        detail.onBackPressed();
        // Back does not finish the screen at once; it finishes only after the main looper runs.
        assertFalse(detail.isFinishing());
        ShadowLooper.idleMainLooper();

        assertTrue(detail.isFinishing());
    }

    @Test
    public void saveWritesTheShownPictureAsJpegAndHasItScannedOrTellsItFailed() throws Exception {
        DetailActivity detail = open(1);
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // a file where the save folder goes: the folder can't be made
        assertTrue(saved("blue").getParentFile().createNewFile());

        detail.findViewById(R.id.iv_save).performClick();
        Screens.waitUntil(() -> detail.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failed save must not reach the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        // Removing the blocking file lets the second save create the folder and succeed.
        assertTrue(saved("blue").getParentFile().delete());
        detail.findViewById(R.id.iv_save).performClick();
        Screens.waitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(saved("blue").length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("blue").getAbsolutePath()));
    }

    @Test
    public void shareSavesTheShownPictureAfterTheInterstitialThenSendsIt() throws Exception {
        DetailActivity detail = open(2);
        assertTrue(detail.interstitialAd.isLoaded());

        detail.findViewById(R.id.iv_share).performClick();
        Intent send = Screens.nextStarted();

        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the receiving app opens the picture through the content Uri
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // available() on the opened stream equals the saved file's length, which shows the content
        // Uri serves the file that was written.
        assertEquals(saved("purple").length(), detail.getContentResolver().openInputStream(stream).available());
        assertTrue(saved("purple").length() > 0);
    }
}
