/*
 * Runs the app end to end under Robolectric with no user input. It starts the local picture and ad
 * servers, points the ad SDK's HTTP client at the ad server, then loops: it builds the activity
 * the current intent names, prints that screen, and waits for the next explicit activity request.
 * printScreen prints the intent's extras and the content views, describe formats gallery model
 * objects, and printViews walks the view tree recursively. Both servers are stopped in finally, so
 * a failure midway does not leave them running.
 */
package com.dorratro.standardgallery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import adserver.AdServer;
import app.gallery.core.model.Category;
import app.gallery.core.model.Image;
import pictureapi.PictureServer;
import rm.com.android.sdk.cache.HttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would (mvn -q test -Pstart): the picture server on 8765 with the
 * sample pictures, the ad server, then the launcher activity of the manifest; it plays the host's
 * part of starting each activity the app asks for and prints each screen it reaches. It taps
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PictureServer pictures = PictureServer.start(new File("stubs/pictureapi/pictures"), 8765);
        AdServer ads = AdServer.start(0);
        // Both static urls must be set before any activity starts, so that the SDK's requests
        // reach the local ad server.
        HttpClient.apiUrl = ads.url();
        HttpClient.trafficShieldUrl = ads.url();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The package manager's launch intent picks the same activity a home screen would; if
            // it is null the loop never runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                // The intent's explicit component names the class to build. setup takes the
                // activity through its lifecycle up to resumed and visible, and the intent is
                // passed in so the activity can read its extras.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Runs the work the activity posted during setup, so the printed views include it.
                ShadowLooper.idleMainLooper();
                printScreen(activity, intent);
                intent = waitForNext(app);
            }
            System.out.println("== nothing more is started (the launcher taps nothing)");
        } finally {
            ads.stop();
            pictures.stop();
        }
    }

    /**
     * The next activity of the app that is asked for within 10 s, printing what else shows
     * meanwhile (dialogs, toasts, other apps asked for); null if none.
     */
    private static Intent waitForNext(Application app) throws InterruptedException {
        // The dialog and toast that are latest on entry form the baseline, so only ones that
        // appear later are printed.
        Dialog shown = ShadowDialog.getLatestDialog();
        String toast = ShadowToast.getTextOfLatestToast();
        // Polls every 20 ms for at most 10 s. Each pass idles the main looper so that posted
        // callbacks, and the activity starts they make, can happen.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the request from the queue, so each one is seen once.
            // An intent with a component is an app activity and ends the wait; an implicit one is
            // only printed, and polling goes on.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            } else if (next != null) {
                System.out.println("   asks the host for " + next);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing identity with the last printed dialog, and checking isShowing, keeps a
            // dialog from being printed twice or after it was dismissed.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("   dialog:");
                printViews(dialog.getWindow().getDecorView(), "     ");
            }
            // Toasts are compared by text, so a new toast with the same text as the last one is
            // not printed.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("   toast: " + toast);
            }
        }
        return null;
    }

    private static void printScreen(Activity activity, Intent intent) {
        System.out.println("== " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // A List extra prints an empty header followed by one indented line per item; any
                // other value prints on the same line.
                System.out.println("   extra " + key + ":" + (value instanceof List ? "" : " " + describe(value)));
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        System.out.println("     " + describe(item));
                    }
                }
            }
        }
        printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "   ");
    }

    private static String describe(Object value) {
        if (value instanceof Category) {
            Category category = (Category) value;
            // For example, the sample cool folder prints as: category "cool" (cool): blue green
            // purple.
            StringBuilder text = new StringBuilder("category \"" + category.getTitle() + "\" (" + category.getPrefix() + "):");
            for (Image image : category.getImages()) {
                text.append(' ').append(image.getName());
            }
            return text.toString();
        } else if (value instanceof Image) {
            return "picture \"" + ((Image) value).getName() + "\" " + ((Image) value).getUrl();
        }
        return String.valueOf(value);
    }

    /**
     * Each shown view with an id or a text, indented by depth; lists say how many items they hold.
     */
    private static void printViews(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // An id with no resource entry makes the lookup throw, and the line then keeps just the
        // class name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += ": \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            line += " (" + ((AdapterView<?>) view).getAdapter().getCount() + " items)";
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line += " (" + ((RecyclerView) view).getAdapter().getItemCount() + " items)";
        }
        // A plain container with no id is not printed, and its children stay at the parent's
        // indent. So a FrameLayout without an id that holds a TextView prints the TextView at the
        // FrameLayout's depth.
        boolean shown = view.getId() > 0 || view instanceof TextView || view instanceof AdapterView || view instanceof RecyclerView;
        if (shown) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
