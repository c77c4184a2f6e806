/*
 * Tests the home screen, which is built from an intent carrying the category list. Enter leads to
 * the category list, straight to the grid when there is one category, or to an error toast when
 * the list is empty. Back asks before exiting, and a package link in the ads web view opens the
 * store.
 */
package com.dorratro.standardgallery.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.sahosjam.fasatenzfaf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.gallery.core.model.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Only used to build sample image urls; these tests start no server.
     */
    private static final String URL = "http://127.0.0.1:8765/";

    private static HomeActivity home(ArrayList<Category> categories) {
        Intent intent = new Intent().putExtra("lstCategories", categories);
        // setup runs the full lifecycle, and the tests rely on an interstitial having loaded by
        // then.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void enterGoesToTheCategoriesThroughTheLoadedInterstitial() throws Exception {
        HomeActivity home = home(Screens.samples(URL));
        assertTrue(home.interstitialAd.isLoaded());

        home.findViewById(R.id.enter).performClick();

        Intent next = Screens.nextStarted();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        // Both sample categories are passed on unchanged.
        assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("lstCategories")).size());
    }

    @Test
    public void enterWithOneCategoryOpensItsGridAndWithNoneShowsUnknownError() throws Exception {
        ArrayList<Category> one = Screens.samples(URL);
        one.remove(1);
        // Only create is run, so no interstitial has loaded yet, and enter must still work.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("lstCategories", one)).create().get();
        assertFalse("no interstitial loaded yet", home.interstitialAd.isLoaded());

        home.findViewById(R.id.enter).performClick();

        Intent next = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cool", ((Category) next.getSerializableExtra("Category")).getTitle());

        // An empty list makes enter show the unknown error toast instead of starting any screen.
        HomeActivity empty = home(new ArrayList<Category>());
        empty.findViewById(R.id.enter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(empty.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitNoStaysYesEnds() {
        HomeActivity home = home(Screens.samples(URL));

        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.exit_que), shadowOf(dialog).getMessage().toString());
        // The positive button dismisses the dialog and keeps the screen; only the negative button
        // finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void packageLinkInTheAdsPageOpensTheStore() {
        HomeActivity home = home(Screens.samples(URL));
        WebView ads = (WebView) home.findViewById(R.id.wv_ads);

        // Returning true means the web view does not load the url itself. Instead the app starts a
        // view intent that turns package:name into the store's details page for that id.
        assertTrue(shadowOf(ads).getWebViewClient().shouldOverrideUrlLoading(ads, "package:com.example.app"));

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());
    }
}
