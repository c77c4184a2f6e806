/*
 * Media-scan completion callback held for a SaveImageTask; it only logs the scanned path and its
 * content URI under the ExternalStorage tag.
 */
package com.dorratro.standardgallery.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final SaveImageTask owner;

    MediaScanCompletedListener(SaveImageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + " -> " + uri);
    }
}
