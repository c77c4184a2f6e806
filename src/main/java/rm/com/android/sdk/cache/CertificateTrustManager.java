/*
 * Checks server certificates for TLS connections. It first tests the leaf certificate's dates,
 * then hands the whole chain to the platform's default trust manager. Date failures are reported
 * through ErrorReporter, with the tag appended to the message, and then rethrown.
 */
package rm.com.android.sdk.cache;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import rm.com.android.sdk.core.ErrorReporter;

final class CertificateTrustManager implements X509TrustManager {
	
	/**
	 * Appended to each report message so that reports show which caller built this manager.
	 */
	final String tag;

	CertificateTrustManager(final String tag) {
		this.tag = tag;
	}

	public void checkClientTrusted(final X509Certificate[] chain,
			final String authType) {
	}

	public void checkServerTrusted(final X509Certificate[] chain,
			final String authType) throws CertificateException {
		ErrorReporter.ErrorReport errorReport;
		CertificateException failure = null;
		if (chain == null) {
			errorReport = new ErrorReporter.ErrorReport(new Exception());
			errorReport.addMessage("checkServerTrusted3" + tag);
			
		}
		else {
			try {
				// Checks only the current time against the first certificate's validity period.
				chain[0].checkValidity();
				// A valid date alone proves nothing; the chain must also lead to a trusted root
				platformTrustManager().checkServerTrusted(chain, authType);
				return;
			} catch (final CertificateExpiredException e) {
				e.printStackTrace();
				errorReport = new ErrorReporter.ErrorReport(e);
				errorReport.addMessage("checkServerTrusted1" + tag);
				errorReport.setCertificate(chain[0]);
				failure = e;
				
			} catch (final CertificateNotYetValidException e) {
				e.printStackTrace();
				errorReport = new ErrorReporter.ErrorReport(e);
				errorReport.addMessage("checkServerTrusted2" + tag);
				errorReport.setCertificate(chain[0]);
				failure = e;
			}
		}

		// Reached after a null chain or a date failure; any other CertificateException from the
		// platform check propagates without a report.
		errorReport.build().report();
		if (failure != null) {
			throw failure;
		}
	}

	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			// Built on each call. Calling init with a null KeyStore loads the system's default
			// trusted roots, and the first X509TrustManager found is used.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wrapped so that callers only ever see a CertificateException.
			throw new CertificateException(e);
		}
		throw new CertificateException("No platform trust manager");
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
