/*
 * Sends HTTP or HTTPS requests to the ad API and the error endpoint, returning the body of a 200
 * response as one string or null on failure. postErrors, get, postToApi and postClick all call
 * send, which parses the URL and picks sendHttps or sendHttp by its scheme. Both paths share the
 * static userAgent, which stays null until initUserAgent runs. When AesCipher.enabled is set, the
 * body is encrypted before it is written and the response is decrypted after it is read. Each
 * failing step sends an error report named by a step label plus the request tag.
 */
package rm.com.android.sdk.cache;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import rm.com.android.sdk.core.AesCipher;
import rm.com.android.sdk.core.DisplayUtils;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;
import rm.com.android.sdk.request.info.RequestBuilder;

public class HttpClient {
    /**
     * Public and mutable, so it can be reassigned at runtime. postToApi and postClick read it on
     * every call, so a change affects only requests made after it.
     */
    public static String apiUrl = "https://android.adsdk.example/api/v5";
    /**
     * Base for postErrors, which appends the per-media error path to it.
     */
    public static String trafficShieldUrl = "https://shield.adsdk.example";
    /**
     * Stays null until initUserAgent runs. Both send paths put it in the User-Agent header.
     */
    private static String userAgent;
    /**
     * One shared instance, set on every HTTPS connection that sendHttps opens.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = new DelegatingHostnameVerifier();

    /**
     * The media id comes from the RequestBuilder singleton on each call. For example, id m1 posts
     * to trafficShieldUrl + "/api/v4/mobile_apps/m1/errors.json".
     */
    public static String postErrors(String body) {
        String mediaId = RequestBuilder.getInstance().getMediaId();
        return send(trafficShieldUrl + "/api/v4/mobile_apps/" + mediaId + "/errors.json", body, "POST", "");
    }

    /**
     * The body is never written for a GET. When encryption is on, it still passes through
     * cipher.encrypt first, and a null result ends the request.
     */
    public static String get(String urlString, String body) {
        return send(urlString, body, "GET", "");
    }

    // the request tag is appended to the names of reported errors
    public static String send(String urlString, String body, String method, String requestTag) {
        // A URL that cannot be parsed is reported under "postHttpOrHttps" plus the tag, and the
        // method returns null without opening a connection.
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("postHttpOrHttps" + requestTag);
            errorReport.setUrl(urlString);
            errorReport.build().send();
            return null;
        }
        // Only the exact protocol string "https" takes the TLS path. Every other scheme goes to
        // sendHttp, which casts the connection to HttpURLConnection.
        if ("https".equals(url.getProtocol())) {
            return sendHttps(url, body, method, requestTag);
        }
        return sendHttp(url, body, method, requestTag);
    }

    /**
     * Unlike sendHttp, several failures here are reported and then ignored so the request carries
     * on. A 204 response also returns null without a report.
     */
    private static String sendHttps(URL url, String body, String method, String requestTag) {
        AesCipher cipher = new AesCipher();
        // An HttpsURLConnection takes the default SSL socket factory when it is created. That is
        // why this must run before openConnection for this request to use the new factory. It
        // replaces the process-wide default on every HTTPS call.
        installTrustManager(requestTag);
        BufferedReader reader = null;
        HttpsURLConnection connection;
        try {
            connection = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("openConnectionHttps" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
            connection = null;
        }
        if (connection == null) {
            return null;
        }
        connection.setHostnameVerifier(HOSTNAME_VERIFIER);
        // Both timeouts are 15000 ms, so a stalled connect or read fails with an IOException after
        // 15 s.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        // If setting the method fails, the error is reported but execution continues with the
        // connection's default method.
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("setRequestMethodHttps" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
        }
        connection.setDoInput(true);
        connection.setDoOutput(!"GET".equals(method));
        // Starts at 0 so that a failed getResponseCode leaves 0. That is neither 200 nor 204, so
        // it is reported as "responseNotOkHttps:" plus tag plus "0".
        int responseCode = 0;
        // Redirects are not followed, so any 3xx status falls through to the not-OK report and
        // returns null.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);
        // Encrypted bodies are sent as form-urlencoded with a header carrying AesCipher.version.
        // If encryption fails, the method returns before any byte is sent.
        if (AesCipher.enabled) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", AesCipher.version);
            body = cipher.encrypt(body);
            if (body == null) {
                return null;
            }
        } else {
            connection.setRequestProperty("Content-Type", "application/json");
        }
        // A GET sends no body.
        if (!"GET".equals(method)) {
            OutputStream outputStream;
            try {
                outputStream = connection.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("getOutputStreamHttps" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                outputStream = null;
            }
            if (outputStream == null) {
                return null;
            }
            BufferedWriter writer;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("BufferedWriterHttps" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                writer = null;
            }
            if (writer == null) {
                return null;
            }
            // A write failure is reported but not returned. The code still asks for the response
            // code, which then decides the result.
            try {
                writer.write(body);
                writer.flush();
                writer.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("writerMethodsHttps" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
            }
        }
        // readLine strips line terminators, so a body "a\nb" is returned as "ab".
        String response = "";
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("getResponseCodeHttps" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
        }
        // Only status 200 reads the body. Any other code skips straight to the report logic.
        if (responseCode == 200) {
            try {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("BufferedReaderHttps" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
            }
            // The reader is null here only when getInputStream threw in the step above.
            if (reader == null) {
                return null;
            }
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    response = response + line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("readLineHttps" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
            // Decryption runs on the whole joined string, after all lines have been read.
            if (AesCipher.enabled) {
                response = cipher.decrypt(response);
            }
            // The connection is disconnected only on this success path. Early returns leave it as
            // it is.
            if (connection != null) {
                connection.disconnect();
            }
            return response;
        }
        // A 204 returns null silently. Any other code is reported with the code appended, e.g. tag
        // CLICK and 500 give "responseNotOkHttps:CLICK500".
        if (responseCode != 204) {
            ErrorReport errorReport = new ErrorReport(new Exception());
            errorReport.setMethodName("responseNotOkHttps:" + requestTag + responseCode);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
        }
        return null;
    }

    /**
     * Starts from the JVM's http.agent property. When a context is given and DisplayUtils reports
     * a WebView is available, it replaces that with a new WebView's user agent string.
     */
    public static void initUserAgent(Context context) {
        userAgent = System.getProperty("http.agent");
        if (context != null && DisplayUtils.isWebViewAvailable()) {
            userAgent = new WebView(context).getSettings().getUserAgentString();
        }
    }

    /**
     * Empty tag, so reported error names carry only the step label.
     */
    public static String postToApi(String body) {
        return send(apiUrl, body, "POST", "");
    }

    /**
     * Plain HTTP path with no trust manager or hostname verifier. Every failing step reports and
     * returns null at once, and every status other than 200, including 204, is reported.
     */
    private static String sendHttp(URL url, String body, String method, String requestTag) {
        AesCipher cipher = new AesCipher();
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("openConnection" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
            return null;
        }
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("setRequestMethod" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
            return null;
        }
        connection.setDoInput(true);
        connection.setDoOutput(!"GET".equals(method));
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);
        if (AesCipher.enabled) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", AesCipher.version);
            body = cipher.encrypt(body);
            if (body == null) {
                return null;
            }
        } else {
            connection.setRequestProperty("Content-type", "application/json");
        }
        // A GET sends no body.
        if (!"GET".equals(method)) {
            OutputStream outputStream;
            try {
                outputStream = connection.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("getOutputStream" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
            BufferedWriter writer;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("BufferedWriter" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
            try {
                writer.write(body);
                writer.flush();
                writer.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("writerMethods" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
        }
        // No initial value is needed, since the catch below returns before the code is used.
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport(e);
            errorReport.setMethodName("getResponseCode" + requestTag);
            errorReport.setUrl(url.toString());
            errorReport.build().send();
            return null;
        }
        if (responseCode == 200) {
            BufferedReader reader;
            String response;
            try {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                response = "";
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("BufferedReader" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    response = response + line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReport errorReport = new ErrorReport(e);
                errorReport.setMethodName("readLine" + requestTag);
                errorReport.setUrl(url.toString());
                errorReport.build().send();
                return null;
            }
            if (AesCipher.enabled) {
                response = cipher.decrypt(response);
            }
            if (connection != null) {
                connection.disconnect();
            }
            return response;
        }
        // Reached for every non-200 status, e.g. 404 with an empty tag gives "responseNotOk:404".
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setMethodName("responseNotOk:" + requestTag + responseCode);
        errorReport.setUrl(url.toString());
        errorReport.build().send();
        return null;
    }

    /**
     * The tag "CLICK" marks its errors, e.g. a failed status read is reported as
     * "getResponseCodeHttpsCLICK" or "getResponseCodeCLICK".
     */
    public static String postClick(String body) {
        return send(apiUrl, body, "POST", "CLICK");
    }

    /**
     * Builds a fresh TLS SSLContext on each call, with no key managers, one
     * CertificateTrustManager given the tag, and a new SecureRandom. It installs that as the
     * default HttpsURLConnection socket factory. Any failure is only printed, which leaves the
     * earlier default in place.
     */
    private static void installTrustManager(String requestTag) {
        TrustManager[] trustManagers = {new CertificateTrustManager(requestTag)};
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
