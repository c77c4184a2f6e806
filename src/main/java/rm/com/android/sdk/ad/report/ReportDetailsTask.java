/*
 * Background task that sends one detailed event to the API. run builds the event route from the
 * action, zone, request id, event name and video progress time. It then wraps the route with app,
 * device and sdk info from RequestBuilder and posts the combined JSON. Any exception is printed
 * and dropped, so a failed report is not retried and is not passed to the caller or to
 * ErrorReporter.
 */
package rm.com.android.sdk.ad.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.HttpClient;
import rm.com.android.sdk.request.info.RequestBuilder;
import rm.com.android.sdk.core.AdAction;

class ReportDetailsTask implements Runnable {

	final AdType type;
	final String zoneId;
	final String requestId;
	final String eventName;
	final Reporter reporter;
	final AdAction event;
	final String videoProgressTime;
	final Context context;

	/**
	 * The event name and the video progress time are passed on to the route.
	 */
	ReportDetailsTask(Reporter reporter, AdAction event, AdType type,
                      String zoneId, String requestId, String eventName,
                      String videoProgressTime, Context context) {
		this.reporter = reporter;
		this.event = event;
		this.type = type;
		this.zoneId = zoneId;
		this.requestId = requestId;
		this.eventName = eventName;
		this.videoProgressTime = videoProgressTime;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// The body has four top-level keys, app, device, sdk and route, and the reply from
			// postToApi is ignored.
			JSONObject requestDetails = new JSONObject();
			JSONObject route = RequestBuilder.getInstance().buildEventJson(event, type,
			 zoneId, requestId, eventName, videoProgressTime);
			JSONObject sdk = RequestBuilder.getInstance().getSdkInfo();
			JSONObject device = RequestBuilder.getInstance().getDeviceInfo(context);
			requestDetails.put("app",
			 RequestBuilder.getInstance().getAppInfo(context));
			requestDetails.put("device", device);
			requestDetails.put("sdk", sdk);
			requestDetails.put("route", route);
			HttpClient.postToApi(requestDetails.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
