/*
 * Landing screen that loads banner and interstitial ads and shows a web page of ads in a WebView
 * sized from screen density. An enter button leads on to the categories. The category list comes
 * from the launching intent and is only read by enter(), which HomeAdListener also calls after an
 * interstitial closes. Back asks for confirmation in a dialog whose buttons are handled by
 * ExitCancelListener and ExitConfirmListener.
 */
package com.dorratro.standardgallery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sahosjam.fasatenzfaf.R;
import app.gallery.core.model.Category;

import java.util.ArrayList;

public class HomeActivity extends Activity {

    InterstitialAd interstitialAd;
    WebView webView;
    ArrayList<Category> categories;

    @Override
    public void onBackPressed() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.exit);
        ab.setMessage(R.string.exit_que);
        // The positive button carries the "no" label and the negative one "yes", so each listener
        // matches a label rather than a button side.
        ab.setPositiveButton(R.string.no, new ExitCancelListener(this));
        ab.setNegativeButton(R.string.yes, new ExitConfirmListener(this));
        ab.create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("lstCategories");

        AdView mAdView = (AdView) findViewById(R.id.adViews);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_key));
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        interstitialAd.setAdListener(new HomeAdListener(this));
        webView = (WebView) findViewById(R.id.wv_ads);
        //Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 400/3 dp converted to pixels and truncated: density 2.0 gives 266, and density 3.0 gives
        // 400.
        int height = (int) (getResources().getDisplayMetrics().density * 400 / 3);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        //Open package: links in the store, load the rest in the WebView
        webView.setWebViewClient(new MarketLinkWebViewClient(this));
        Button btn_enter = (Button) findViewById(R.id.enter);
        // Taps are handed to HomeEnterListener with this activity.
        btn_enter.setOnClickListener(new HomeEnterListener(this));
    }

    // Goes on to the categories, straight to the grid of the only one, or says there are none.
    void enter() {
        if (categories.size() > 1) {
            startActivity(new Intent(this, CategoriesActivity.class).putExtra("lstCategories", categories));
        } else if (categories.size() == 1) {
            startActivity(new Intent(this, MainActivity.class).putExtra("Category", categories.get(0)));
        } else
            Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning to this screen refreshes the ad page.
        webView.loadUrl("http://www.gallery-ads.example/rami/ads.html");

    }
}
