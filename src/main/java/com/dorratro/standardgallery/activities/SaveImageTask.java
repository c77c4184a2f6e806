/*
 * Writes the downloaded JPEG bytes into a folder named after the app on external storage. Back on
 * the main thread, it reports the result and dismisses the progress dialog. It then asks the media
 * scanner to index the file and, when saveAndShare is set, starts an ACTION_SEND intent for it.
 * The file name is DetailActivity.currentImageName, so the task saves under whichever name
 * downloadImage recorded last. A null result marks any failure.
 */
package com.dorratro.standardgallery.activities;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.sahosjam.fasatenzfaf.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageTask extends AsyncTask<Void, Void, String> {
    final ImageTarget owner;
    final byte[] imageBytes;

    SaveImageTask(ImageTarget owner, byte[] imageBytes) {
        this.owner = owner;
        this.imageBytes = imageBytes;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The target is <external storage>/<app name>/<image name>.jpg.
        File destination = new File(Environment.getExternalStorageDirectory() + "/" + owner.activity.getString(R.string.app_name) + "/" + DetailActivity.currentImageName + ".jpg");
        File sd = destination.getParentFile();
        BufferedOutputStream fos = null;
        try {
            // Canonical paths resolve "..", so a name like "../x" lands outside the app folder,
            // fails this prefix check and makes the task return null.
            String basePath = new File(Environment.getExternalStorageDirectory(), owner.activity.getString(R.string.app_name)).getCanonicalPath();
            if (!destination.getCanonicalPath().startsWith(basePath + File.separator))
                throw new IOException("Invalid file name for " + destination);
        	/* Create parent directory on SD Card */
            if (!sd.mkdirs()) {
                // mkdirs returns false when the folder already exists, so this fails only if the
                // folder is still missing or is not a directory.
                if (!(sd.exists() && sd.isDirectory()))
                    throw new IOException("Cannot ensure parent directory for file " + destination);
            }

			/* Create output file from directory and save image */
            fos = new BufferedOutputStream(new FileOutputStream(destination));
            fos.write(imageBytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream when writing failed partway.
            if (fos != null) try { fos.close(); } catch (IOException ignored) { }
        }
        return destination.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String imagePath) {
        super.onPostExecute(imagePath);
        // Null means an IOException above and is shown as the generic error. The dialog is
        // dismissed either way, but scanning and sharing only happen for a saved file.
        Toast.makeText(owner.activity, imagePath == null ? owner.activity.getString(R.string.unknown_error) : "Saved", Toast.LENGTH_SHORT).show();
        owner.activity.progressDialog.dismiss();
        if (imagePath == null) return;
        String[] files = {imagePath};
        MediaScannerConnection.scanFile(owner.activity, files, null, new MediaScanCompletedListener(this));
        if (owner.activity.saveAndShare) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The authority is the package name plus ".files", which must match a FileProvider
            // declared for the app. The read-grant flag lets the receiving app open the content
            // URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(owner.activity, owner.activity.getPackageName() + ".files", new File(imagePath)));
            shareIntent.setType("*/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            owner.activity.startActivity(shareIntent);
        }
    }
}
