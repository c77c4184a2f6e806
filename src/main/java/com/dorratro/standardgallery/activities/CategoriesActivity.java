/*
 * Shows the list of categories passed in the launching intent and loads a banner and an
 * interstitial ad. Clicks and ad events go to two helper listeners, which read this activity's
 * package-private fields. A click stores the chosen position in selectedIndex. It then either
 * shows the interstitial, whose close handler opens the grid for that index, or opens the grid at
 * once.
 */
package com.dorratro.standardgallery.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sahosjam.fasatenzfaf.R;
import app.adapter.CategoryAdapter;
import app.gallery.core.model.Category;

import java.util.ArrayList;

public class CategoriesActivity extends Activity {

    /**
     * Created once here and reloaded by CategoryAdListener after each close, so a later click can
     * show it again.
     */
    InterstitialAd interstitialAd;
    ListView categoryList;
    ArrayList<Category> categories;
    CategoryAdapter adapter;
    SharedPreferences.Editor editor;
    /**
     * Index into categories of the last clicked row. It is written before the ad is shown so that
     * the close handler opens the right category.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        categoryList = (ListView) findViewById(R.id.lv_categories);

        AdView mAdView = (AdView) findViewById(R.id.adViews);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_key));
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        interstitialAd.setAdListener(new CategoryAdListener(this));
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // Shared with CategoryClickListener, which writes a per-category flag through it.
        editor = pref.edit();

        categories = (ArrayList<Category>) getIntent().getSerializableExtra("lstCategories");
        adapter = new CategoryAdapter(CategoriesActivity.this, categories);
        categoryList.setAdapter(adapter);

        categoryList.setOnItemClickListener(new CategoryClickListener(this));
    }
}
