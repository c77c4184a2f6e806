/*
 * A builder-style Volley upload client. The caller sets URL, method, params and logger, then calls
 * send, which queues a MultipartUploadRequest that reads this client's fields. The success and
 * error listeners report through the static logger. The queue, the logger and the last created
 * instance are static, so they are shared by every client, and setLogger on any client changes the
 * logger for all.
 */
package app.upload;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;

public class UploadClient implements ApiLogger {

    private String url;
    HashMap<String, File> files;
    /**
     * Until setMethod is called this stays 0, which is Volley's Request.Method.GET.
     */
    private int method;

    /**
     * Static, so every client sends through one queue and its worker threads.
     */
    static RequestQueue requestQueue;

    public static ApiLogger logger;

    public static int requestMethod = Request.Method.POST;

    HashMap<String, String> params;
    HashMap<String, String> headers;
    HashMap<String, FileData> fileParams = new HashMap<>();

    Context context;

    /**
     * Only the most recent create call sets this.
     */
    static UploadClient instance;

    public UploadClient(Context context) {

        this.context = context;

        // Each new client installs the process-wide HTTPS defaults again.
        SslConfig.install();
    }

    public static UploadClient create(Context context) {
        instance = new UploadClient(context);
        return instance;
    }

    public UploadClient send() {

        // The request queue is created on the first send and kept for every later one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }

        MultipartUploadRequest multipartRequest = new MultipartUploadRequest(this,
                this.method, this.url, new UploadSuccessListener(this), new UploadErrorListener(this));
        // The retry policy allows a 20-second timeout and one retry, and Volley's
        // DefaultRetryPolicy adds timeout times multiplier on each retry. The retry therefore
        // waits 40 seconds, about 60 seconds in all before the error listener runs.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f
        ));

        requestQueue.add(multipartRequest);
        return this;

    }

    public UploadClient setMethod(int method) {
        this.method = method;
        return this;
    }

    public UploadClient setLogger(ApiLogger passedLogger) {
        logger = passedLogger;
        return this;
    }

    public UploadClient setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public void info(String message) {
        // Both logging methods need setLogger to have been called first, because the static logger
        // is null until then.
        logger.info(message);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }


    public UploadClient setUrl(String url) {

        this.url = url;
        Log.d("Tarlow", url);
        return this;
    }
}
