/*
 * Stores ad bitmaps as PNG files named by the SHA-1 of their URL inside an "ads" subdirectory, and
 * finds or decodes them again by the same hash. save tries external storage, then the app files
 * directory, then the cache directory, and stops at the first success; it throws
 * ModelParseException if none works. saveToExternal returns false every time, so writes land in
 * the files or cache directory. findPath and load first set the shared subPath field to "/" plus
 * the hash, and every path and bitmap helper reads that field, so the helpers are correct only
 * after one of those two calls. Write failures are sent through ErrorReporter.
 */
package app.com.android.sdk.ad.cache;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import rm.com.android.sdk.AdLoader;
import rm.com.android.sdk.cache.Sha1Hasher;
import rm.com.android.sdk.core.ErrorReporter;
import rm.com.android.sdk.core.ModelParseException;

/**
 * Class used to interact with files in storage. Used to store and retrieve Bitmaps
 */
public class BitmapCache {
    /**
     * Message of the ModelParseException that save throws when neither the files nor the cache
     * directory accepted the bitmap.
     */
    private final String saveFailedMessage = "Failed to save downloaded image";
    private Context context;
    /**
     * Holds "/" plus the SHA-1 of the URL last passed to findPath or load, and is appended to an
     * ads directory path to name the file to look up. An instance keeps one value, so lookups for
     * different URLs on the same instance replace each other's.
     */
    private String subPath;

    public BitmapCache(Context context) {
        this.context = context;
    }

    /**
     * Returns the file at subPath inside path, or null if path does not exist
     */
    private File existingFile(String path, String subPath) {
        File dir = new File(path);

        // Only the ads directory is checked here, so the returned File may still not exist;
        // callers cope through absolutePathIfExists or decodeBitmap yielding null.
        if (!dir.exists()) {
            return null;
        }

        // Because subPath begins with "/", a dir of files/ads gives files/ads/<hash>.
        return new File(dir.getPath() + subPath);
    }

    /**
     * Declaration order sets the search order in findExistingPath and findExistingBitmap: external
     * first, then internal, then cache.
     */
    enum StorageLocation {
        EXTERNAL, INTERNAL, CACHE
    }

    /**
     * Iterates through storage locations to find path of asset if it exists ref {@link StorageLocation}
     */
    private String findExistingPath() {
        String path = null;

        // EXTERNAL has no case in pathForLocation and yields null, so findPath in effect checks
        // the files directory, then the cache directory. It returns the first existing file's
        // absolute path, or null if neither holds the file.
        for (StorageLocation location : StorageLocation.values()) {
            path = pathForLocation(location);

            if (path != null) break;
        }

        return path;
    }

    /**
     * Creates path for each {@link StorageLocation}
     */
    private String pathForLocation(StorageLocation location) {
        String path = null;

        switch (location) {
            case INTERNAL:
                path = internalPath();
                break;
            case CACHE:
                path = cachePath();
                break;
        }

        return path;
    }

    /**
     * Creates the directory if it does not exist
     */
    private void ensureDirectory(File directory) {
        // mkdir creates only the last level, which is enough because Context.getFilesDir and
        // getCacheDir create their own directories. If a plain file named ads exists, mkdir fails
        // and the later FileOutputStream open fails, which is reported as save1.
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdir();
        }
    }

    /**
     * Registers the file in the media store as a PNG image. The title and display name use the
     * given name, both date columns get the current time in milliseconds, and the bucket is the
     * parent directory, identified by the hashCode of its lowercased path and shown under its
     * lowercased name.
     */
    private void addToMediaStore(File file, String fileName) {
        final ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_ADDED, new Date().getTime());
        values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, file.toString());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        File parent = file.getParentFile();
        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();

        // Lowercasing first makes paths that differ only in case share one bucket id.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private boolean saveToFilesDir(Bitmap bitmap, String fileName, Context context) {
        return saveToDir(context.getFilesDir(), fileName, bitmap, context);
    }

    // saving to external storage is not supported, so this always fails
    private boolean saveToExternal(Bitmap bitmap, String fileName, Context context, boolean addToMediaStore) {
        Environment.getExternalStorageDirectory();
        return false;
    }

    private boolean saveToDir(File dir, String fileName, Bitmap bitmap, Context context) {
        return writeBitmap(dir, fileName, bitmap, context, false);
    }

    /**
     * creates file for bitmap, and writes data to file
     * @param dir  directory in which the ads directory is created
     * @param fileName  name the stored file name is derived from
     * @param bitmap  bitmap to write
     * @param context  context
     * @param addToMediaStore  whether to register the written file in the media store
     * @return true if the bitmap was written
     */
    private boolean writeBitmap(File dir, String fileName, Bitmap bitmap, Context context, boolean addToMediaStore) {
        int index = fileName.lastIndexOf("/");
        String shortName = index != -1 ? fileName.substring(index + 1) : "default.png";
        // The stored file is named by the SHA-1 of the full name, matching the "/" + sha1(url)
        // lookups in findPath and load.
        String hashedName = Sha1Hasher.sha1(fileName);
        // For example, a files dir gives <files>/ads/<sha1 of full url>. Because the name is the
        // hash, saving the same url again overwrites the earlier file.
        File outputDirectory = new File(dir + "/ads");
        ErrorReporter.ErrorReport errorReport;
        ErrorReporter errorReporter;

        ensureDirectory(outputDirectory);

        File outputFile = new File(outputDirectory.getAbsolutePath(), hashedName);
        FileOutputStream output;

        try {
            output = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // Each failure path reports under its own method name (save1, save2, save3,
            // compressed) with the hashed name as details. It then returns false so that save
            // moves on to the next directory.
            errorReport = new ErrorReporter.ErrorReport(new Exception());
            errorReport.setAdType(AdLoader.AdType.BANNER);
            errorReport.setDetails(hashedName);
            errorReport.setMethodName("save1");
            errorReporter = errorReport.build();
            errorReporter.send();
            return false;
        }

        // compress and save bitmap to specified file
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
                errorReport = new ErrorReporter.ErrorReport(e);
                errorReport.setAdType(AdLoader.AdType.BANNER);
                errorReport.setDetails(hashedName);
                errorReport.setMethodName("save2");
                errorReporter = errorReport.build();
                errorReporter.send();
                return false;
            }

            try {
                // On a flush failure the stream is left open.
                output.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                errorReport = new ErrorReporter.ErrorReport(e1);
                errorReport.setAdType(AdLoader.AdType.BANNER);
                errorReport.setDetails(hashedName);
                errorReport.setMethodName("save3");
                errorReporter = errorReport.build();
                errorReporter.send();
                return false;
            }

            // Registration happens only after a successful close, so the size taken from
            // file.length() covers the whole written file.
            if (addToMediaStore) {
                addToMediaStore(outputFile, shortName);
            }

            return true;
        } else {
            // The stream is closed even when compression fails; a close error here is only
            // printed, since the method already returns false.
            try {
                output.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            errorReport = new ErrorReporter.ErrorReport(new Exception());
            errorReport.setAdType(AdLoader.AdType.BANNER);
            errorReport.setDetails(hashedName);
            errorReport.setMethodName("compressed");
            errorReporter = errorReport.build();
            errorReporter.send();
            return false;
        }
    }

    /**
     * Iterates through storage locations to find the stored bitmap
     */
    private Bitmap findExistingBitmap() {
        Bitmap bitmap = null;

        // Unlike findExistingPath, this loop handles EXTERNAL, so load looks in external storage's
        // ads directory, then files, then cache. It returns the first bitmap that decodes, or
        // null.
        for (StorageLocation location : StorageLocation.values()) {
            bitmap = bitmapForLocation(location);

            if (bitmap != null) break;
        }

        return bitmap;
    }

    private boolean saveToCacheDir(Bitmap bitmap, String fileName, Context context) {
        return saveToDir(context.getCacheDir(), fileName, bitmap, context);
    }

    private Bitmap decodeBitmap(File file) {
        Bitmap b = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        ErrorReporter.ErrorReport errorReport;
        String absolutePath;

        // A null file means the location's ads directory is missing.
        if (file == null) return null;

        absolutePath = file.getAbsolutePath();

        if (absolutePath == null) return null;

        try {
            // decodeFile returns null for a missing or undecodable file, so a location without the
            // image falls through to the next one.
            b = BitmapFactory.decodeFile(absolutePath);
        } catch (OutOfMemoryError oom) {
            try {
                // On OutOfMemoryError, decoding is retried at lower resolution. inSampleSize 4
                // scales each side to a quarter (a 2000x1000 image becomes 500x250, 1/16 of the
                // pixels), then 8 gives 250x125. If that also fails, the error is reported and
                // null is returned, so load tries the next location.
                options.inSampleSize = 4;
                b = BitmapFactory.decodeFile(absolutePath, options);
            } catch (OutOfMemoryError e) {
                try {
                    options.inSampleSize = 8;
                    b = BitmapFactory.decodeFile(absolutePath, options);
                } catch (OutOfMemoryError ee) {
                    errorReport = new ErrorReporter.ErrorReport(ee);
                    errorReport.setDetails(absolutePath);
                    errorReport.setMethodName("getBitmapFromFile");
                    errorReport.build().send();
                }
            }
        }

        return b;
    }

    /**
     * Creates bitmap for each {@link StorageLocation}
     */
    private Bitmap bitmapForLocation(StorageLocation location) {
        switch (location) {
            case INTERNAL:
                return loadInternalBitmap();
            case CACHE:
                return loadCacheBitmap();
            case EXTERNAL:
                return loadExternalBitmap();
            default:
                return null;
        }
    }

    private Bitmap loadExternalBitmap() {
        // Looks for the hashed file under the ads directory of the external storage root.
        return decodeBitmap(existingFile(adsDirectoryPath(Environment.getExternalStorageDirectory().toString()), subPath));
    }

    private String absolutePathIfExists(File file) {
        if (file == null || !file.exists()) return null;
        else return file.getAbsolutePath();
    }

    /**
     * Returns path of the ads directory inside path
     */
    private String adsDirectoryPath(String path) {
        // Only builds the path string; it neither checks nor creates the directory.
        return new File(path + "/ads").toString();
    }

    /**
     * Used to return path to files saved to internal storage
     */
    private String internalPath() {
        String dir = adsDirectoryPath(context.getFilesDir().toString());
        // existingFile gives null for a missing ads directory, and absolutePathIfExists gives null
        // for a missing file, so the result is null unless the stored image is present.
        return absolutePathIfExists(existingFile(dir, subPath));
    }

    private String cachePath() {
        String dir = adsDirectoryPath(context.getCacheDir().toString());
        return absolutePathIfExists(existingFile(dir, subPath));
    }

    private Bitmap loadInternalBitmap() {
        String dir = adsDirectoryPath(context.getFilesDir().toString());
        return decodeBitmap(existingFile(dir, subPath));
    }

    private Bitmap loadCacheBitmap() {
        String dir = adsDirectoryPath(context.getCacheDir().toString());
        return decodeBitmap(existingFile(dir, subPath));
    }

    public String findPath(String url) {
        // The url is hashed with SHA-1 exactly as writeBitmap hashes the saved name, so a url
        // saved earlier maps to the same file.
        subPath = "/" + Sha1Hasher.sha1(url);
        return findExistingPath();
    }

    public void save(Bitmap bitmap, String url, boolean addToMediaStore) throws ModelParseException {
        boolean saved = false;

        saved = saveToExternal(bitmap, url, context, addToMediaStore);

        if (!saved) {
            // The files and cache writes reach writeBitmap with addToMediaStore false.
            saved = saveToFilesDir(bitmap, url, context);
        }

        // if the file was not successfully saved to files directory, try to save to cache
        if (!saved) {
            saved = saveToCacheDir(bitmap, url, context);
        }

        // Reached only when both directory writes failed; writeBitmap has already reported each
        // failure.
        if (!saved) {
            throw new ModelParseException(saveFailedMessage);
        }
    }

    public Bitmap load(String url) {
        // Uses the same hashing as findPath, so load(url) decodes the file that findPath(url)
        // points to, but prefers external storage when a copy is there.
        subPath = "/" + Sha1Hasher.sha1(url);
        return findExistingBitmap();
    }
}
