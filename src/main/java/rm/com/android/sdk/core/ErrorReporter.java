/*
 * Builds and sends error reports. ErrorReport gathers fields into a JSON object plus a zone,
 * request id and ad type; build() then adds the message and ad unit and wraps all of it in an
 * ErrorReporter. report() logs before sending, and send() passes everything to Reporter. The
 * shouldNotifyErrors flag is read when send() runs, not when the report is built.
 */
package rm.com.android.sdk.core;

import android.util.Log;

import org.json.JSONObject;

import java.security.cert.X509Certificate;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.ad.report.Reporter;

/**
 * One error, ready to go to the server's errors endpoint. It is sent only while the last ad
 * settings turned shouldNotifyErrors on.
 */
public class ErrorReporter {

    private final AdType adType;
    private final String zoneId;
    private final String requestId;
    private final JSONObject error;

    private ErrorReporter(AdType adType, String zoneId, String requestId, JSONObject error) {
        this.adType = adType;
        this.zoneId = zoneId;
        this.requestId = requestId;
        this.error = error;
    }

    public void send() {
        // Checked on each send, so a reporter built while the flag was off still goes out if the
        // flag is on by send time.
        if (!ConfigFlags.shouldNotifyErrors) {
            return;
        }
        new Reporter().reportError(adType, zoneId, requestId, error);
    }

    /** Logs the error, then sends it. */
    public void report() {
        // The log line is written even when sending is turned off.
        Logger.error(error.toString());
        send();
    }

    /**
     * Collects what is known about the failure; build() freezes it into a reporter.
     */
    public static class ErrorReport {

        private final JSONObject error = new JSONObject();
        private String message = "";
        private AdType adType;
        private String zoneId;
        private String requestId;

        /**
         * A null throwable leaves the message empty and adds no stacktrace key.
         */
        public ErrorReport(Throwable throwable) {
            if (throwable != null) {
                // String.valueOf gives the class name and message, e.g. "java.io.IOException:
                // timeout".
                message = String.valueOf(throwable);
                JsonUtils.putIfNotNull(error, "stacktrace", Log.getStackTraceString(throwable));
            }
        }

        public void setMethodName(String methodName) {
            JsonUtils.putIfNotNull(error, "method", methodName);
        }

        public void setLocation(String location) {
            JsonUtils.putIfNotNull(error, "location", location);
        }

        public void setSource(String source) {
            JsonUtils.putIfNotNull(error, "source", source);
        }

        public void setUrl(String url) {
            JsonUtils.putIfNotNull(error, "url", url);
        }

        public void setRequestUrl(String requestUrl) {
            JsonUtils.putIfNotNull(error, "request_url", requestUrl);
        }

        public void setReferrer(String referrer) {
            JsonUtils.putIfNotNull(error, "referrer", referrer);
        }

        public void setDetails(String details) {
            JsonUtils.putIfNotNull(error, "details", details);
        }

        public void setPlacement(String placement) {
            JsonUtils.putIfNotNull(error, "placement", placement);
        }

        public void setPlacementId(String placementId) {
            JsonUtils.putIfNotNull(error, "placement_id", placementId);
            // The placement id also becomes the zone, unless a zone is already set.
            setZone(placementId);
        }

        public void setAdId(String adId) {
            JsonUtils.putIfNotNull(error, "ad_id", adId);
            setZone(adId);
        }

        /**
         * Sets the zone outright; a later setPlacementId or setAdId does not replace it, because
         * setZone only fills a null zone.
         */
        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setFetchId(String fetchId) {
            JsonUtils.putIfNotNull(error, "fetch_id", fetchId);
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setCampaignId(String campaignId) {
            JsonUtils.putIfNotNull(error, "campaign_id", campaignId);
        }

        public void setAdType(AdType adType) {
            this.adType = adType;
        }

        public void setCertificate(X509Certificate certificate) {
            if (certificate != null) {
                JsonUtils.putIfNotNull(error, "certificate", certificate.getSubjectDN() + " / "
                        + certificate.getIssuerDN());
            }
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void addMessage(String message) {
            // Appends with "; ", so "timeout" then "retry" gives "timeout; retry"; after a
            // throwable constructor the first part is the throwable text.
            this.message = this.message.length() == 0 ? message : this.message + "; " + message;
        }

        /**
         * First id wins: setAdId after setPlacementId keeps the placement id as the zone.
         */
        private void setZone(String id) {
            if (zoneId == null) {
                zoneId = id;
            }
        }

        public ErrorReporter build() {
            // Written at build time, so earlier setMessage and addMessage calls count; an empty
            // message is still written because it is not null. Each build() rewrites these keys in
            // the same JSON object.
            JsonUtils.putIfNotNull(error, "message", message);
            if (adType != null) {
                JsonUtils.putIfNotNull(error, "ad_unit", adType.getValue());
            }
            return new ErrorReporter(adType, zoneId, requestId, error);
        }
    }
}
