package app.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Delegates to the hostname verifier that was the default when this instance was created.
final class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * Captured at construction, so after install replaces the default this still holds the earlier
     * verifier.
     */
    private final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return platform.verify(hostname, session);
    }
}
