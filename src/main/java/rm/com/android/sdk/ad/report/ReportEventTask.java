/*
 * Background task that posts a single ad event, such as AD_RECEIVED, as a full request built by
 * RequestBuilder for the given context, type, zone and request id. Unlike the other report tasks,
 * a failure here is forwarded to ErrorReporter with a source of report: followed by the event.
 */
package rm.com.android.sdk.ad.report;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.ErrorReporter;

class ReportEventTask implements Runnable {

	final Context context;
	final AdType type;
	final String adId;
	final String requestId;
	final AdAction event;
	final Reporter reporter;

	ReportEventTask(Reporter reporter, Context context, AdType type, String adId,
                    String requestId, AdAction event) {
		this.reporter = reporter;
		this.context = context;
		this.type = type;
		this.adId = adId;
		this.requestId = requestId;
		this.event = event;
	}

	@Override
	public void run() {
		JSONObject body;
		try {
			// Any exception from building or posting the body, including a null body, lands in the
			// catch below.
			body = RequestBuilder.getInstance().buildRequest(context, type, adId,
			 requestId, event);
			HttpClient.postToApi(body.toString());
		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.ErrorReport report = new ErrorReporter.ErrorReport(e);
			report.setSource("report:" + event.toString());
			report.setRequestId(requestId);
			report.setZoneId(adId);
			report.build().send();
		}
	}
}
