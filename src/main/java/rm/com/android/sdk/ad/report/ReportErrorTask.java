/*
 * Background task that posts an error report. The caller's error JSON goes under error, next to an
 * ERROR route for the ad type, ad id and request id, the sdk info, and the device info from
 * Reporter. It is sent with postErrors instead of postToApi, and exceptions are printed and
 * dropped.
 */
package rm.com.android.sdk.ad.report;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.core.AdAction;

class ReportErrorTask implements Runnable {

	final AdType type;
	final String adId;
	final String requestId;
	final JSONObject errorDetails;
	final Reporter reporter;

	ReportErrorTask(Reporter reporter, AdType type, String adId, String requestId,
                    JSONObject error) {
		this.reporter = reporter;
		this.type = type;
		this.adId = adId;
		this.requestId = requestId;
		this.errorDetails = error;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject();
			JSONObject route = RequestBuilder.getInstance().buildOperationJson(AdAction.ERROR,
			 null, type, adId, requestId, null, null);
			JSONObject sdk = RequestBuilder.getInstance().getSdkInfo();
			// Device info comes from Reporter.getDeviceInfo rather than RequestBuilder, so this
			// task needs no Context.
			JSONObject device = reporter.getDeviceInfo();
			json.put("error", errorDetails);
			json.put("route", route);
			json.put("sdk", sdk);
			json.put("device", device);
			HttpClient.postErrors(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
