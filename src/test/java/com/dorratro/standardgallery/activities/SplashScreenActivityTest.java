/*
 * Tests the splash screen. It fetches folders and their files from the picture server over Volley,
 * then starts the home screen with the categories. Without a network it shows an internet error
 * dialog, and when a request fails it shows an unknown error dialog. It also checks that an
 * UploadClient made with its constructor still sends its own request after another one is made
 * with create.
 */
package com.dorratro.standardgallery.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;

import com.sahosjam.fasatenzfaf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.gallery.core.model.Category;
import app.upload.ApiLogger;
import app.upload.UploadClient;
import pictureapi.PictureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private PictureServer server;

    @After
    public void stopServer() {
        // Only some tests start a server, so this field may be null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loadsFoldersAndTheirFilesThenGoesHomeThroughTheInterstitial() throws Exception {
        // R.string.url names the picture API on 127.0.0.1:8765
        server = PictureServer.start(new File("stubs/pictureapi/pictures"), 8765);
        // setup starts the requests, and nextStarted then waits up to 10 s for the home intent.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent home = Screens.nextStarted();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        ArrayList<Category> categories = (ArrayList<Category>) home.getSerializableExtra("lstCategories");
        assertEquals(2, categories.size());
        assertEquals("cool", categories.get(0).getTitle());
        assertEquals("warm", categories.get(1).getPrefix());
        // Each image url is built from the server's base url, the folder name and the file name.
        assertEquals("http://127.0.0.1:8765/pictures/warm/yellow.jpg", categories.get(1).getImages().get(2).getUrl());
        assertEquals("purple", categories.get(0).getImages().get(2).getName());
        assertFalse("the loaded interstitial was shown", splash.interstitialAd.isLoaded());
        assertTrue(splash.isFinishing());
        // the three requests went through one queue: its four network threads are all there are
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void aClientMadeByItsConstructorSendsWhatItWasGivenWhileAnotherIsMade() throws Exception {
        server = PictureServer.start(new File("stubs/pictureapi/pictures"), 0);
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("path", "warm");
        final String[] answer = new String[1];
        UploadClient client = new UploadClient(app);
        // Making a second client with create before the first one sends checks that the first
        // keeps its own url, params and logger.
        UploadClient.create(app);

        // Sends a POST of path=warm to the files endpoint. The logger gets either the response or
        // the error text prefixed with error.
        client.setUrl(server.url() + "rami/images_api/get_files.php").setParams(params).setMethod(Request.Method.POST).setLogger(new ApiLogger() {
            public void info(String message) { answer[0] = message; }
            public void error(String message) { answer[0] = "error " + message; }
        }).send();

        Screens.waitUntil(() -> answer[0] != null);
        // The response lists the files of the warm folder, so it must name yellow.jpg.
        assertTrue(answer[0], answer[0].contains("/pictures/warm/yellow.jpg"));
    }

    @Test
    public void withoutNetworkShowsInternetErrorWhoseOkEndsTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the connectivity shadow reports that there is no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button ends the app, which shows as the splash screen finishing once the
        // looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() throws Exception {
        // nothing listens on 127.0.0.1:8765
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // The connection failure is reported asynchronously, so the test polls until a dialog
        // appears.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.unknown_error), message.getText().toString());
    }
}
