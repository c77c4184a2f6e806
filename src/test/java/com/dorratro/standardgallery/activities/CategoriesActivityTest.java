/*
 * Checks the category list screen. Each row shows a title, up to three thumbnails and a new badge,
 * and tapping a row opens that category's grid and clears the badge of that row only.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sahosjam.fasatenzfaf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.gallery.core.model.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Test
    public void rowsShowTitleThumbnailsAndNewBadgeUntilTheTappedCategoryIsOpened() throws Exception {
        ArrayList<Category> categories = Screens.samples("http://127.0.0.1:8765/");
        // Removing images 1 and 2 leaves the cool category with just blue, which tests a row with
        // fewer than three pictures.
        categories.get(0).getImages().subList(1, 3).clear();
        Intent intent = new Intent().putExtra("lstCategories", categories);
        // No picture server runs here, so the checks only need each ImageView to hold some
        // drawable.
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_categories);

        // Position 1 is the warm category, which keeps all three of its images.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("warm", ((TextView) row.findViewById(R.id.tv_category_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_img).getVisibility());
        for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3}) {
            assertNotNull("a thumbnail is loading", ((ImageView) row.findViewById(id)).getDrawable());
        }

        shadowOf(list).performItemClick(1);

        Intent grid = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("warm", ((Category) grid.getSerializableExtra("Category")).getTitle());
        // A fresh getView reads the row state again, so the badge shows what the tap recorded.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.new_img).getVisibility());
        View one = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, one.findViewById(R.id.new_img).getVisibility());
        assertNotNull("a category of one picture shows its thumbnail", ((ImageView) one.findViewById(R.id.iv_1)).getDrawable());
        // With only one picture, the second and third thumbnails stay without a drawable.
        assertNull(((ImageView) one.findViewById(R.id.iv_2)).getDrawable());
    }
}
