/*
 * Full-screen pager over the images passed in the intent, starting at the given position, with
 * save and share buttons and banner, interstitial and a second ad SDK. Save and share both end in
 * downloadImage, which records the current page's URL and name in static fields and has Glide
 * encode the image as JPEG bytes. Those bytes pass through ImageTarget to SaveImageTask, and
 * saveAndShare tells that task whether to share afterward. When an interstitial is shown first,
 * adAction records what DetailAdListener does once it closes. DetailPageListener handles page
 * changes.
 */
package com.dorratro.standardgallery.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sahosjam.fasatenzfaf.R;
import app.gallery.core.touch.DepthPageTransformer;
import app.gallery.core.model.Image;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {
    /**
     * Static so that SaveImageTask can read the name and URL of the image being downloaded; each
     * downloadImage call overwrites them.
     */
    public static String currentImageUrl = "";
    public static String currentImageName = "";
    public ArrayList<Image> images = new ArrayList<Image>();
    ProgressDialog progressDialog;
    int position;
    SharedPreferences.Editor editor;
    String revmobAppId;
    String revmobPlacementId;
    String folderPath;
    /**
     * {@link android.support.v4.view.PagerAdapter}.
     */
    private DetailPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Deferred action for DetailAdListener.onAdClosed: 1 downloads and shares, 2 opens the
     * R.string.ourapps_link link, and 3 finishes; 0 or any other value does nothing.
     */
    int adAction = 0;
    /**
     * Read by SaveImageTask after saving; true makes it launch a share intent for the saved file.
     */
    boolean saveAndShare = false;
    InterstitialAd interstitialAd;

    /**
     * The outcome of this request is only logged, by RevmobListener.
     */
    public void loadRevmobAd() {
        rm.com.android.sdk.AdLoader.loadAd(revmobPlacementId, new RevmobListener(this));
    }

    public void initAds() {
        AdView mAdView = (AdView) findViewById(R.id.adViews);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_key));
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
        interstitialAd.setAdListener(new DetailAdListener(this));


        revmobAppId = getString(R.string.YOUR_REVMOB_APP_ID);
        revmobPlacementId = getString(R.string.YOUR_REVMOB_PLACEMENT_ID);

        // Preloads the SDK with the app id, then requests an ad for the placement id.
        rm.com.android.sdk.AdLoader.preloadAd(this, revmobAppId);

        loadRevmobAd();
    }

    /**
     * Uses the pager's current item rather than position, so the image saved is the one on screen.
     * The dialog is cancelable and is dismissed by SaveImageTask when the write finishes.
     */
    public void downloadImage() {
        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setMessage("Downloading, Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        currentImageUrl = images.get(viewPager.getCurrentItem()).getUrl();
        currentImageName = images.get(viewPager.getCurrentItem()).getName();

        // Quality 100 is the highest JPEG setting. The resulting bytes go to ImageTarget, which
        // writes them in a background task.
        Glide.with(getApplicationContext())
                .load(currentImageUrl)
                .asBitmap()
                .toBytes(Bitmap.CompressFormat.JPEG, 100)
                .into(new ImageTarget(this));
    }

    @Override
    public void onBackPressed() {
        // When an ad is shown, adAction 3 makes its close handler finish the activity; otherwise
        // the activity finishes at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            adAction = 3;
        } else {
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The list must hold an entry at position (default 0), because setTitle below indexes it
        // directly.
        images = (ArrayList<Image>) getIntent().getSerializableExtra("lstImages");
        position = getIntent().getIntExtra("position", 0);
        folderPath = getIntent().getStringExtra("path");
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        editor = pref.edit();


        // Ads are set up before the buttons get their listeners, so interstitialAd exists whenever
        // those handlers read it.
        initAds();
        setTitle(images.get(position).getName());
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), images);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // Opens at the image that was chosen in the grid.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new DetailPageListener(this));
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_save.setOnClickListener(new SaveClickListener(this));
        iv_share.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * A fragment showing one image of the pager.
     */
    public static class DetailPageFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_TITLE = "image_title";
        private static final String ARG_URL = "image_url";

        int sectionNumber;
        String title;
        String imageUrl;

        public DetailPageFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static DetailPageFragment newInstance(int sectionNumber, String title, String url) {
            DetailPageFragment fragment = new DetailPageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_TITLE, title);
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            sectionNumber = args.getInt(ARG_SECTION_NUMBER);
            title = args.getString(ARG_TITLE);
            imageUrl = args.getString(ARG_URL);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
            ImageView image = (ImageView) rootView.findViewById(R.id.detail_image);


            // Shows the progress animation until Glide has loaded the URL into the view.
            DrawableTypeRequest<String> requestCreator = Glide.with(getActivity()).load(imageUrl);
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(image);

            return rootView;
        }
    }

    /**
     * One page per image. getItem builds a fragment carrying the name and URL at that position,
     * and getCount follows the list size.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Image> images = new ArrayList<Image>();


        public DetailPagerAdapter(FragmentManager fm, ArrayList<Image> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return DetailPageFragment.newInstance(position, images.get(position).getName(), images.get(position).getUrl());
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
