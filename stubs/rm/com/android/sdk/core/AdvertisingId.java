// Stand-in for the advertising id lookup: the id is held by Google Play services, an ad service
// that is not part of this build, so there is no id to read. It answers null, as a device
// without the service does, and DeviceInfo then sends no advertising fields.
package rm.com.android.sdk.core;

import android.app.Activity;

public class AdvertisingId {

    public static final class AdvertisingIdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdvertisingIdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(Activity activity) {
        return null;
    }
}
