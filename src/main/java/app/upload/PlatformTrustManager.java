/*
 * An X509TrustManager that forwards each check to the first X509TrustManager produced by the
 * default TrustManagerFactory. Construction throws GeneralSecurityException when the factory
 * offers none. SslConfig builds one and installs it as the process-wide HTTPS trust manager.
 */
package app.upload;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates every certificate check to the platform's default trust manager.
final class PlatformTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    PlatformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default set of trusted CA
        // certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The factory can return several managers, and the loop keeps the first X509 one and
        // ignores the rest.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here makes SslConfig.install abandon its changes, leaving the existing defaults
        // as they were.
        if (found == null) {
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
