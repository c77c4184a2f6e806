/*
 * Grid of one category's images, taken from the Category extra and shown three per row with
 * banner, interstitial and web-page ads. The adapter is kept in a static field so that
 * DetailPageListener can refresh the grid after it changes a per-image preference flag. Taps go
 * through RecyclerTouchListener to GridItemClickListener, and the editor and images list are
 * package-private for such listeners.
 */
package com.dorratro.standardgallery.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sahosjam.fasatenzfaf.R;
import app.adapter.ImageAdapter;
import app.touch.RecyclerTouchListener;
import app.gallery.core.model.Category;
import app.gallery.core.model.Image;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Replaced on every onCreate; DetailPageListener calls notifyDataSetChanged on whichever
     * instance was stored last.
     */
    public static ImageAdapter gridAdapter;
    InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    Category category;
    ArrayList<Image> images;
    SharedPreferences.Editor editor;
    WebView webView;

    public void setupAds() {
        AdView mAdView = (AdView) findViewById(R.id.adViews);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_key));
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        interstitialAd.setAdListener(new MainAdListener(this));
        webView = (WebView) findViewById(R.id.wv_ads);
        //Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MarketLinkWebViewClient(this));
        // Same sizing as on the home screen: 400/3 dp in pixels, truncated, so density 1.5 gives
        // 200.
        int height = (int) (getResources().getDisplayMetrics().density * 400 / 3);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) interstitialAd.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        category = (Category) getIntent().getSerializableExtra("Category");
        // The Category extra must be present, since its images and prefix feed the adapter.
        images = category.getImages();
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        editor = pref.edit();
        setupAds();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // 3 is the number of columns per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        gridAdapter = new ImageAdapter(this, images, category.getPrefix());
        recyclerView.setAdapter(gridAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new GridItemClickListener(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, such as when coming back from the detail screen.
        webView.loadUrl("http://www.gallery-ads.example/rami/ads.html");

    }
}
