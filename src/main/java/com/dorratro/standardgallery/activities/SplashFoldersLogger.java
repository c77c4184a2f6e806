/*
 * Parses the folder list into a new category list on the activity, then starts the file chain at
 * index 0; a parse failure shows the generic error instead of going on.
 */
package com.dorratro.standardgallery.activities;

import com.sahosjam.fasatenzfaf.R;
import app.gallery.core.model.Category;
import app.upload.ApiLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Takes the answer of active_folders.php, {"folders":[{"name":…,"path":…},…]}: one category a
 * folder, whose files are then fetched folder by folder.
 */
class SplashFoldersLogger implements ApiLogger {
    final SplashScreenActivity activity;

    SplashFoldersLogger(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void info(String message) {
        try {
            JSONArray folders = new JSONObject(message).getJSONArray("folders");
            // The list is replaced rather than appended to, and it is assigned before parsing
            // ends, so a failure partway leaves a partial list.
            activity.categories = new ArrayList<Category>();
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                activity.categories.add(new Category(folder.getString("name"), folder.getString("path")));
            }
        } catch (JSONException e) {
            error(e.getMessage());
            return;
        }
        // Reached only when every folder parsed; with zero folders loadFrom goes straight to the
        // interstitial or Home.
        SplashFilesLogger.loadFrom(activity, 0);
    }

    @Override
    public void error(String message) {
        // The message is dropped; the user sees the same unknown_error string for any failure.
        activity.showError(activity.getString(R.string.unknown_error));
    }
}
