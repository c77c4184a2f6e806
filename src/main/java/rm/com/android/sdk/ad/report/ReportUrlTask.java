/*
 * Background task that issues an HTTP GET to a single URL through HttpClient.get; run does not
 * look at any result.
 */
package rm.com.android.sdk.ad.report;

import rm.com.android.sdk.cache.HttpClient;

class ReportUrlTask implements Runnable {

	final String url;
	final Reporter reporter;

	ReportUrlTask(Reporter reporter, String url) {
		this.reporter = reporter;
		this.url = url;
	}

	@Override
	public void run() {
		HttpClient.get(url, "");
	}
}
