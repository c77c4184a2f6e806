/*
 * Entry point for reporting. Each public method wraps its arguments in the matching task and
 * starts a new Thread for it. Calls therefore return at once, and reports run concurrently with no
 * ordering between them. getDeviceInfo builds the device JSON that ReportErrorTask sends.
 */
package rm.com.android.sdk.ad.report;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.core.AdAction;
import rm.com.android.sdk.core.JsonUtils;
import rm.com.android.sdk.core.Logger;

/**
 * Sends event, URL, error and detail reports on background threads.
 */
public class Reporter {

	/**
	 * Builds the device block from Build fields and the default locale. For example, SDK_INT 30 is
	 * stored as the string "30", and locale en_US becomes en-US under the key location.
	 */
	final JSONObject getDeviceInfo() {

		JSONObject device = new JSONObject();
		JsonUtils.putString(device, "manufacturer",
		 Build.MANUFACTURER);
		JsonUtils.putString(device, "model", Build.MODEL);
		JsonUtils.putString(device, "os_version", Build.VERSION.RELEASE);
		JsonUtils.putString(device, "api", "" + Build.VERSION.SDK_INT);
		String language = Locale.getDefault().toString()
		 .replace('_', '-');
		JsonUtils.putString(device, "location", language);
		return device;
	}

	public void reportEvent(Context context, AdType type, String zoneId,
                            String requestId, AdAction event) {

		Logger.log("Reporting " + event);

		// One fresh thread per report, with no pool or queue; nothing joins it, so failures show
		// only in the task's own handling.
		Thread t = new Thread(new ReportEventTask(this, context, type, zoneId, requestId,
		 event));
		t.start();
	}

	public void reportUrl(String url) {

		Thread t = new Thread(new ReportUrlTask(this, url));
		t.start();
	}

	public void reportError(AdType type, String zoneId, String requestId, JSONObject error) {

		Thread t = new Thread(new ReportErrorTask(this, type, zoneId, requestId,
		 error));
		t.start();
	}

	public void reportFullDetails(AdType type, AdAction event, String zoneId,
                                  String requestId, String eventName, String videoProgressTime,
                                  Context context) {

		// The argument order differs from the task constructor, where event comes before type.
		Thread t = new Thread(new ReportDetailsTask(this, event, type, zoneId,
		 requestId, eventName, videoProgressTime, context));
		t.start();
	}
}
