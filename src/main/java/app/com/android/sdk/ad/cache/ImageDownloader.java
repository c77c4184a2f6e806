/*
 * Downloads images into a BitmapCache, video files into an ads folder in app storage, and page
 * text through the background DownloadPageTask. saveImage checks the bitmap cache first and
 * downloads only on a miss. Downloads take the HTTPS or HTTP path according to the URL's protocol.
 * The HTTPS paths first install a TLS socket factory built on TrustAllCertificates and set the
 * shared hostname verifier. Most failures are sent as error reports and turned into null or empty
 * results; only saveImage and cacheImage throw ModelParseException.
 */
package app.com.android.sdk.ad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.DelegatingHostnameVerifier;
import rm.com.android.sdk.cache.Sha1Hasher;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.core.ModelParseException;

/**
 * Downloads images into the bitmap cache, video assets into local storage, and pages via
 * {@link DownloadPageTask}
 */
public class ImageDownloader {

  private final String downloadErrorMessage = "Failed to download image from url";
  private BitmapCache imageCache;
  private Context context;
  /**
   * One verifier instance is shared by every HTTPS connection this class opens.
   */
  static final HostnameVerifier HOSTNAME_VERIFIER = new DelegatingHostnameVerifier();

  public ImageDownloader(Context context) {
    this.context = context;
    imageCache = new BitmapCache(context);
  }

  /**
   * Available blocks times block size gives bytes, and dividing by 1024*1024 gives whole
   * megabytes, rounded down. For example, 1000 blocks of 4096 bytes is 4,096,000 bytes, which
   * gives 3. The casts to long before multiplying keep large volumes from overflowing int.
   */
  public static long getFreeSpaceMb(File path) {
    StatFs stat = new StatFs(path.getAbsolutePath());
    return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / (1024 * 1024);
  }

  /**
   * Up to three decodes are tried, a new one after each OutOfMemoryError. If the third also runs
   * out of memory, the error is reported with the URL and null is returned. A stream that simply
   * cannot be decoded yields null from decodeStream with no report.
   */
  private Bitmap decodeBitmap(URL url, InputStream inputStream) {
    Bitmap bitmap2;
    BitmapFactory.Options inSampleSize = new BitmapFactory.Options();
    try {
      bitmap2 = BitmapFactory.decodeStream(inputStream);
    } catch (OutOfMemoryError e) {
      inSampleSize.inSampleSize = 4;
      try {
        bitmap2 = BitmapFactory.decodeStream(inputStream);
      } catch (OutOfMemoryError e2) {
        try {
          inSampleSize.inSampleSize = 8;
          bitmap2 = BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e3) {
          bitmap2 = null;
          ErrorReport errorReport = new ErrorReport(e3);
          errorReport.setLocation("createBitmapFromInputStream");
          errorReport.setUrl(url.toString());
          errorReport.build().send();
        }
      }
    }
    return bitmap2;
  }

  /**
   * Replaces the process-wide default SSL socket factory for HttpsURLConnection with a TLS context
   * that uses TrustAllCertificates. This affects every HTTPS connection opened afterwards in the
   * process, not only this class's. It runs again before each HTTPS open. If setup throws, the
   * previous default stays and an error report is sent.
   */
  private static void trustAllHosts() {
    TrustManager[] trustAllCerts = new TrustManager[]{new TrustAllCertificates()};
    try {
      SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, trustAllCerts, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setAdType(AdType.BANNER);
      errorReport.setLocation("trustAllHosts");
      errorReport.build().send();
    }
  }

  /**
   * Every line, including the last, gets a trailing newline; a read error returns an empty string.
   */
  private static String readStream(InputStream in) {
    String newLine;
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    StringBuilder sb = new StringBuilder();
    try {
      while (true) {
        newLine = reader.readLine();
        if (newLine == null) {
          break;
        }
        sb.append(newLine + "\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
      return "";
    } finally {
      // The stream is closed whether reading ends normally or fails, so callers must not use it
      // afterwards.
      try {
        in.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
    return sb.toString();
  }

  /**
   * mkdir creates only the last path element, so the parent directory must already exist.
   */
  private void ensureDirectory(File file) {
    if (!file.exists() || !file.isDirectory()) {
      file.mkdir();
    }
  }

  private static InputStream openHttpStream(URL url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // The connection is not closed here; closing the returned stream is left to readStream.
    return connection.getInputStream();
  }

  private static InputStream openHttpsStream(URL url) throws IOException {
    trustAllHosts();
    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
    return connection.getInputStream();
  }

  private Bitmap downloadHttp(URL url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) url.openConnection();
    } catch (IOException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("downloadHttp1");
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    // Stays 0 when the status read fails, which sends control to the non-200 branch and its
    // report.
    int responseCode = 0;
    try {
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("downloadHttp2");
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    // Only 200 leads to decoding. Any other code, including the 0 left by a failed read, is
    // reported with the code in the location and gives null.
    if (responseCode == 200) {
      try {
        return decodeBitmap(url, connection.getInputStream());
      } catch (IOException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setLocation("downloadHttp3");
        errorReport.setUrl(url.toString());
        errorReport.build().send();
      }
    } else {
      ErrorReport errorReport = new ErrorReport(new Exception());
      errorReport.setLocation("AWSIMAGEHTTP:" + responseCode);
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    return null;
  }

  /**
   * Prefers the internal files directory, then the cache directory. Each needs more than 1 MB
   * free, which means at least 2 whole MB given getFreeSpaceMb's rounding down. With neither,
   * nothing is downloaded. Every path returns true, so the result says nothing about success.
   */
  private boolean cacheToStorage(String url) {
    File directory = null;
    if (getFreeSpaceMb(context.getFilesDir()) > 1) {
      directory = context.getFilesDir();
    } else if (getFreeSpaceMb(context.getCacheDir()) > 1) {
      directory = context.getCacheDir();
    } else {
      return true;
    }
    downloadVideo(url, directory);
    return true;
  }

  private Bitmap getCachedBitmap(String url) {
    // Looks only in the BitmapCache; no network access happens here.
    return imageCache.load(url);
  }

  private Bitmap downloadHttps(URL url) {
    HttpsURLConnection connection = null;
    try {
      trustAllHosts();
      connection = (HttpsURLConnection) url.openConnection();
    } catch (IOException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("downloadHttps1");
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    // The verifier is set before getResponseCode because that call opens the connection.
    connection.setHostnameVerifier(HOSTNAME_VERIFIER);
    int responseCode = 0;
    try {
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("downloadHttps2");
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    if (responseCode == 200) {
      try {
        return decodeBitmap(url, connection.getInputStream());
      } catch (IOException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setLocation("downloadHttps3");
        errorReport.setUrl(url.toString());
        errorReport.build().send();
      }
    } else {
      ErrorReport errorReport = new ErrorReport(new Exception());
      errorReport.setLocation("AWSIMAGEHTTPS:" + responseCode);
      errorReport.setUrl(url.toString());
      errorReport.build().send();
    }
    return null;
  }

  /**
   * Any protocol other than https takes the plain HTTP path; a malformed URL is reported and
   * yields null.
   */
  private Bitmap download(String surl) {
    URL url = null;
    try {
      url = new URL(surl);
      if (url.getProtocol().equals("https")) {
        return downloadHttps(url);
      }
      return downloadHttp(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("download");
      errorReport.setUrl(surl);
      errorReport.build().send();
      return null;
    }
  }

  public void cacheImage(String url) throws ModelParseException {
    // Caches without registering an asset; throws ModelParseException when the image is neither
    // cached nor downloadable.
    saveImage(url, false);
  }

  /**
   * Uses the same https/http dispatch as download but writes a file under directory/ads. Nothing
   * is returned, so callers cannot tell whether the file was written.
   */
  public void downloadVideo(String url, File directory) {
    URL url2 = null;
    try {
      url2 = new URL(url);
      if (url2.getProtocol().equals("https")) {
        downloadVideoHttps(url, directory);
        return;
      }
      downloadVideoHttp(url, directory);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      ErrorReport errorReport = new ErrorReport(e);
      errorReport.setLocation("download");
      errorReport.setUrl(url);
      errorReport.build().send();
    }
  }

  /**
   * A cache hit returns at once with no network access. On a miss the image is downloaded, and a
   * null bitmap is reported and thrown as ModelParseException before anything is saved.
   * registerAsset is passed through to BitmapCache.save.
   */
  public void saveImage(String url, boolean registerAsset) throws ModelParseException {
    Bitmap bitmap = getCachedBitmap(url);
    if (bitmap == null) {
      bitmap = download(url);
      if (bitmap == null) {
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("downloadAndSaveImage");
        errorReport.setUrl(url);
        errorReport.build().send();
        throw new ModelParseException(downloadErrorMessage);
      }
      imageCache.save(bitmap, url, registerAsset);
    }
  }

  public void prefetchVideo(String url) {
    // The BitmapCache path lookup decides whether the file is already stored. Only on a miss does
    // cacheToStorage pick a directory and download.
    if (getCachedFile(url) == null) {
      cacheToStorage(url);
    }
  }

  public void downloadVideoHttps(String url, File directory) {
    try {
      String checksum = Sha1Hasher.sha1(url);
      URL url2 = new URL(url);
      trustAllHosts();
      HttpsURLConnection c = (HttpsURLConnection) url2.openConnection();
      c.setHostnameVerifier(HOSTNAME_VERIFIER);
      c.setRequestMethod("GET");
      c.connect();
      File directory2 = new File(directory + "/ads");
      ensureDirectory(directory2);
      // The file is named by Sha1Hasher.sha1 of the URL, so the same URL always maps to the same
      // file under directory/ads. An existing file is reused and overwritten.
      File index = new File(directory2.getAbsolutePath(), checksum);
      if (!index.exists()) {
        index.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(index.getAbsolutePath());
      int responseCode = c.getResponseCode();
      if (responseCode == 200) {
        InputStream input = c.getInputStream();
        // Copies at most 1024 bytes per read until read returns -1 at end of stream; a 3000-byte
        // body needs at least three reads.
        byte[] buffer = new byte[1024];
        while (true) {
          int len1 = input.read(buffer);
          if (len1 == -1) {
            break;
          }
          fos.write(buffer, 0, len1);
        }
        input.close();
      } else {
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("AWSVIDEOHTTPS:" + responseCode);
        errorReport.setUrl(url2.toString());
        errorReport.build().send();
      }
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getCachedFile(String imageUrl) {
    return imageCache.findPath(imageUrl);
  }

  /**
   * Same steps as downloadVideoHttps, without the TLS setup and the hostname verifier.
   */
  public void downloadVideoHttp(String url, File directory) {
    try {
      String checksum = Sha1Hasher.sha1(url);
      URL url2 = new URL(url);
      HttpURLConnection c = (HttpURLConnection) url2.openConnection();
      c.setRequestMethod("GET");
      c.connect();
      File directory2 = new File(directory + "/ads");
      ensureDirectory(directory2);
      File index = new File(directory2.getAbsolutePath(), checksum);
      if (!index.exists()) {
        index.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(index.getAbsolutePath());
      int responseCode = c.getResponseCode();
      if (responseCode == 200) {
        InputStream input = c.getInputStream();
        byte[] buffer = new byte[1024];
        while (true) {
          int len1 = input.read(buffer);
          if (len1 == -1) {
            break;
          }
          fos.write(buffer, 0, len1);
        }
        input.close();
      } else {
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setLocation("AWSVIDEOHTTP:" + responseCode);
        errorReport.setUrl(url2.toString());
        errorReport.build().send();
      }
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Bitmap getBitmap(String imageUrl) {
    return getCachedBitmap(imageUrl);
  }

  /**
   * Fetches a URL's text off the main thread in doInBackground and hands it to the callback in
   * onPostExecute on the UI thread. A malformed URL or an I/O error gives an empty string instead
   * of the page.
   */
  public static class DownloadPageTask extends AsyncTask<Void, Void, String> {

    public DownloadCallback callback;
    public String url;

    public DownloadPageTask(String url, DownloadCallback cb) {
      this.callback = cb;
      this.url = url;
    }

    protected String downloadPage(Void... unused) {
      String data = "";
      URL url = null;
      try {
        url = new URL(this.url);
        if (url.getProtocol().equals("https")) {
          return readStream(openHttpsStream(url));
        }
        return readStream(openHttpStream(url));
      } catch (MalformedURLException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setLocation("downloadPageMalformed");
        errorReport.setUrl(this.url);
        errorReport.build().send();
        return data;
      } catch (IOException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setLocation("downloadPageIOException");
        errorReport.setUrl(url.toString());
        errorReport.build().send();
        return data;
      }
    }

    @Override
    protected void onPostExecute(String result) {
      deliverResult(result);
    }

    protected void deliverResult(String result) {
      super.onPostExecute(result);
      // A cancelled task delivers nothing, so the callback fires at most once per task.
      if (!isCancelled()) {
        this.callback.onDownloaded(result);
      }
    }

    @Override
    protected String doInBackground(Void... unused) {
      return downloadPage(unused);
    }

    public interface DownloadCallback {

      void onDownloaded(String str);
    }
  }
}
