/*
 * X509 trust manager installed by ImageDownloader's TLS setup. For a server chain it checks the
 * first certificate's validity dates and reports and rethrows when that certificate is expired or
 * not yet valid. It then hands the chain to the platform's default X509 trust manager, which
 * throws if the chain does not lead to a trusted root. Client chains are accepted without checks,
 * and no accepted issuers are listed.
 */
package app.com.android.sdk.ad.cache;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

final class TrustAllCertificates implements X509TrustManager {

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // With a null chain the method returns without any check. An empty array fails at chain[0]
    // with ArrayIndexOutOfBoundsException instead of CertificateException.
    if (chain != null) {
      try {
        // Only chain[0]'s dates are checked at this point; the full chain goes to the platform
        // manager below.
        chain[0].checkValidity();
      } catch (CertificateExpiredException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setAdType(AdType.BANNER);
        errorReport.setLocation("trustAllHosts");
        errorReport.setCertificate(chain[0]);
        errorReport.build().send();
        throw e;
      } catch (CertificateNotYetValidException e) {
        e.printStackTrace();
        ErrorReport errorReport = new ErrorReport(e);
        errorReport.setAdType(AdType.BANNER);
        errorReport.setLocation("trustAllHosts");
        errorReport.setCertificate(chain[0]);
        errorReport.build().send();
        throw e;
      }
      // The chain must still be accepted by the platform's trusted roots
      platformTrustManager().checkServerTrusted(chain, authType);
    }
  }

  /**
   * A new factory is created and initialised on every call, so each server check pays that cost.
   * Init with a null KeyStore loads the platform's default roots. The first X509TrustManager found
   * is used, and finding none is a CertificateException.
   */
  private static X509TrustManager platformTrustManager() throws CertificateException {
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new CertificateException(e);
    }
    throw new CertificateException("No default X509TrustManager available");
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}
