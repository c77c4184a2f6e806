/*
 * Tests the picture grid of one category and provides the grid, tap and badge helpers that the
 * detail tests reuse. A tap opens the detail screen with the category's images, the position and
 * the folder name, and clears that item's new badge. Back finishes the grid after showing the
 * interstitial.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sahosjam.fasatenzfaf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.gallery.core.model.Category;
import app.gallery.core.model.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity grid(Category category) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Category", category)).setup().get();
    }

    /**
     * Taps the grid's item at position as a finger would.
     */
    static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for items that are not laid out, so position must be on
        // screen.
        View item = list.getLayoutManager().findViewByPosition(position);
        // The touch goes to the item's centre: left 0 and width 120 give x 60.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come at the same point 50 ms apart with no move between them, so the touch
        // is a tap rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the click posted, so the started intent and the badge change can
        // then be checked.
        ShadowLooper.idleMainLooper();
    }

    static int badge(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.new_img).getVisibility();
    }

    @Test
    public void tapOpensThePictureAndItsNewBadgeGoes() throws Exception {
        Category warm = Screens.samples("http://127.0.0.1:8765/").get(1);
        MainActivity activity = grid(warm);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, badge(list, 1));

        tap(list, 1);

        Intent detail = Screens.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extras carry the tapped position, the folder name as path, and the whole image list,
        // so item 1 of that list is red.
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals("warm", detail.getStringExtra("path"));
        assertEquals("red", ((ArrayList<Image>) detail.getSerializableExtra("lstImages")).get(1).getName());
        assertEquals(View.GONE, badge(list, 1));
        assertEquals(View.VISIBLE, badge(list, 0));
    }

    @Test
    public void backEndsTheGridAndShowsTheLoadedInterstitial() {
        MainActivity activity = grid(Screens.samples("http://127.0.0.1:8765/").get(0));
        assertTrue(activity.interstitialAd.isLoaded());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // isLoaded turning false is the sign that the interstitial was shown.
        assertFalse("shown", activity.interstitialAd.isLoaded());
    }
}
