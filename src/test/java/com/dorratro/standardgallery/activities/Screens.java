package com.dorratro.standardgallery.activities;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.gallery.core.model.Category;
import app.gallery.core.model.Image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting with the main looper running, the activity asked for next, and
 * categories of the sample pictures on a picture server.
 */
final class Screens {

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so one already true returns at once; after 10
        // s the test fails.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
            // Runs main looper tasks between checks, so posted callbacks can make the condition
            // true.
            ShadowLooper.idleMainLooper();
        }
    }

    static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call returns a different
        // started activity.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The sample folders, as the splash screen builds them from the picture server at url.
     */
    static ArrayList<Category> samples(String url) {
        ArrayList<Category> categories = new ArrayList<>();
        // Each string is folder:pictures; "cool:blue:green:purple" gives category "cool" with
        // blue.jpg at <url>pictures/cool/blue.jpg, then green and purple.
        for (String folder : new String[]{"cool:blue:green:purple", "warm:orange:red:yellow"}) {
            String[] names = folder.split(":");
            Category category = new Category(names[0], names[0]);
            for (int i = 1; i < names.length; i++) {
                category.getImages().add(new Image(names[i] + ".jpg", names[i], url + "pictures/" + names[0] + "/" + names[i] + ".jpg"));
            }
            categories.add(category);
        }
        return categories;
    }
}
