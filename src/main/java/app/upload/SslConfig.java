/*
 * Sets HttpsURLConnection's default socket factory and hostname verifier to ones that delegate to
 * the platform. UploadClient's constructor calls it, so this runs again for each new client.
 */
package app.upload;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslConfig {

    // Installs process-wide HTTPS defaults; any failure leaves the existing defaults in place.
    public static void install() {

        try {
            TrustManager[] trustManagers = new TrustManager[]{new PlatformTrustManager()};
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            // Both setters are static and affect HttpsURLConnection instances created afterwards
            // anywhere in the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());
        } catch (Exception ignored) {
        }
    }
}
