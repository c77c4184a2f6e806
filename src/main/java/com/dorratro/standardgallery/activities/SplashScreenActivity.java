/*
 * Startup screen that initializes mobile ads. Only when an active network exists does it load an
 * interstitial and ask the server for this package's active folders, with the reply going to
 * SplashFoldersLogger. loadFiles requests one folder's file list and gives SplashFilesLogger the
 * folder path, tying the reply to its folder. Without a network only an error dialog is shown, so
 * interstitialAd stays null on that path.
 */
package com.dorratro.standardgallery.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.sahosjam.fasatenzfaf.R;
import app.upload.UploadClient;
import app.gallery.core.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashScreenActivity extends Activity {
    InterstitialAd interstitialAd;
    ConnectivityManager connectivityManager;
    NetworkInfo activeNetwork;
    ArrayList<Category> categories;

    public void loadFolders() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The server receives the method and this app's package name. The endpoint path is
        // appended to the base URL in R.string.url.
        params.put("method", "get");
        params.put("package_name", getApplicationContext().getPackageName());
        UploadClient.create(this)
                .setMethod(UploadClient.requestMethod)
                .setParams(params)
                .setUrl(getString(R.string.url) + "rami/images_api/active_folders.php")
                .setLogger(new SplashFoldersLogger(this))
                .send();
    }

    public void showError(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        // The OK button is handled by SplashErrorListener.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new SplashErrorListener(this));
        alertDialogBuilder.show();
    }

    public void loadFiles(String folderPath) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the folder path is sent; the same path is passed to the logger.
        params.put("path", folderPath);
        UploadClient.create(this)
                .setMethod(UploadClient.requestMethod)
                .setParams(params)
                .setUrl(getString(R.string.url) + "rami/images_api/get_files.php")
                .setLogger(new SplashFilesLogger(this, folderPath))
                .send();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysplash_screen);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result from getActiveNetworkInfo means there is no default network, and that is
        // the only case treated as offline.
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_key));
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("5AB8075ED8BF20176C3712AEB268A44D").build());
            interstitialAd.setAdListener(new SplashAdListener(this));
            loadFolders();
        } else {
            showError(getString(R.string.internet_error));
        }
    }
}
