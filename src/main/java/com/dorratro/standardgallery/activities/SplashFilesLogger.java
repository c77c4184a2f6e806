package com.dorratro.standardgallery.activities;

import android.content.Intent;

import com.sahosjam.fasatenzfaf.R;
import app.gallery.core.model.Category;
import app.gallery.core.model.Image;
import app.upload.ApiLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the answer of get_files.php for one folder, {"files":[{"id":…,"name":…,"url":…},…]}, into
 * its category, then fetches the next folder's files; once all are in, goes on to Home.
 */
class SplashFilesLogger implements ApiLogger {
    final SplashScreenActivity activity;
    final String folderPath;

    SplashFilesLogger(SplashScreenActivity activity, String folderPath) {
        this.activity = activity;
        this.folderPath = folderPath;
    }

    /**
     * Fetches the files of the category at index, or, past the last one, shows the interstitial
     * when loaded (SplashAdListener then goes on) or goes on to Home.
     */
    static void loadFrom(SplashScreenActivity activity, int index) {
        // With no categories, index 0 already passes the end and goes straight to the interstitial
        // or Home.
        if (index < activity.categories.size()) {
            activity.loadFiles(activity.categories.get(index).getPrefix());
        } else if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.startActivity(new Intent(activity, HomeActivity.class).putExtra("lstCategories", activity.categories));
            activity.finish();
        }
    }

    @Override
    public void info(String message) {
        int index = 0;
        // folderPath must equal some category's prefix; if two categories share a prefix, only the
        // first gets the files.
        while (!activity.categories.get(index).getPrefix().equals(folderPath)) {
            index++;
        }
        Category category = activity.categories.get(index);
        try {
            JSONArray files = new JSONObject(message).getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // A bad entry throws JSONException, and the files added before it stay in the
                // category.
                category.getImages().add(new Image(file.getString("id"), file.getString("name"), file.getString("url")));
            }
        } catch (JSONException e) {
            // A parse error shows the error and ends the chain; later folders are never fetched.
            error(e.getMessage());
            return;
        }
        // Fetches one folder at a time, each answer starting the next request, so the categories
        // fill in order.
        loadFrom(activity, index + 1);
    }

    @Override
    public void error(String message) {
        activity.showError(activity.getString(R.string.unknown_error));
    }
}
