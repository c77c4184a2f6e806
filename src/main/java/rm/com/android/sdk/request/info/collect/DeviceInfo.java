/*
 * Collects device facts for the request's device section. The first getInstance call reads screen
 * metrics, build and locale data, the default browser package, the advertising id and, when the
 * flag allows, a last known location. Later calls only re-read the location. toJson combines these
 * stored values with the display rotation, which is computed on each call.
 */
package rm.com.android.sdk.request.info.collect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONObject;

import rm.com.android.sdk.core.AdvertisingId;
import rm.com.android.sdk.core.AdvertisingId.AdvertisingIdInfo;

import static rm.com.android.sdk.core.ConfigFlags.shouldExtractGeolocation;
import static rm.com.android.sdk.core.JsonUtils.putIfNotNull;

public class DeviceInfo {


    /**
     * Static, but init replaces it with the context's own display metrics before readScreenInfo
     * reads it.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    private static DeviceInfo instance;
    /**
     * Context from the first getInstance call, kept for refresh and getRotationDegrees.
     */
    private Context context;

    private JSONObject screenJson;
    private String manufacturer;
    private String model;
    private String apiLevel;
    private String osVersion;
    private String locale;
    private String browserPackage;
    private String advertisingId;
    private String limitAdTracking;
    private JSONObject locationJson;

    private int heightPixels;
    private int widthPixels;
    private float density;
    private int densityDpi;

    private DeviceInfo(Context context) {
        init(context);
        return;
    }

    /**
     * The context is used only on first creation. Later calls ignore it and refresh the location
     * outside the lock.
     */
    public static DeviceInfo getInstance(Context context) {

        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        } else {
            instance.refresh();
        }

        return instance;
    }

    /**
     * displayMetrics must be set before readScreenInfo runs. readAdvertisingInfo casts the context
     * to Activity. Any other context type throws inside its try, which leaves the advertising
     * fields null.
     */
    private void init(Context context) {
        this.context = context;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        readScreenInfo();
        readBuildInfo();
        readAdvertisingInfo();
        readLocation();
        return;
    }

    private void refresh() {
        readLocation();
    }

    /**
     * Values are captured once, so width and height reflect the orientation at first creation.
     * Density goes through Float.toString, so a density of 2 is sent as "2.0".
     */
    private void readScreenInfo() {

        screenJson = new JSONObject();
        heightPixels = displayMetrics.heightPixels;
        widthPixels = displayMetrics.widthPixels;
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;

        putIfNotNull(screenJson, "width", Integer.toString(widthPixels));
        putIfNotNull(screenJson, "height", Integer.toString(heightPixels));
        putIfNotNull(screenJson, "scale", Float.toString(density));
        putIfNotNull(screenJson, "density_dpi", Integer.toString(densityDpi));
        return;
    }

    private void readBuildInfo() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        // Underscores become hyphens, so en_US is sent as en-US.
        locale = Locale.getDefault().toString().replace('_', '-');

        // Resolving a plain http view intent gives the package of the default browser, if any.
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // When no activity resolves, browserPackage stays null.
        browserPackage = resolveInfo == null ? null : resolveInfo.activityInfo.packageName;
        return;
    }

    /**
     * Any exception is logged at debug level and leaves both fields unset. A null info object also
     * leaves them unset.
     */
    private void readAdvertisingInfo() {
        try {
            AdvertisingIdInfo advertisingIdInfo = AdvertisingId.getAdvertisingIdInfo((Activity) context);
            if (advertisingIdInfo != null) {
                limitAdTracking = Boolean.toString(advertisingIdInfo.isLimitAdTrackingEnabled());
                advertisingId = advertisingIdInfo.getId();
            }
        } catch (Exception e) {
            Log.d("AdvertisingIdClient", e.getMessage());
        }
        return;
    }

    /**
     * Coordinates are written with Double.toString and accuracy with Float.toString, so all three
     * values are strings.
     */
    private void putLocation(JSONObject locJson, Location location) {

        putIfNotNull(locJson, "latitude", Double.toString(location.getLatitude()));
        putIfNotNull(locJson, "longitude", Double.toString(location.getLongitude()));
        putIfNotNull(locJson, "accuracy", Float.toString(location.getAccuracy()));
    }

    /**
     * When shouldExtractGeolocation is off, nothing changes and any earlier locationJson stays as
     * it was. Otherwise locationJson is reset to an empty object before any early return, so a
     * missing location manager or no fix leaves it empty. Fine permission enables the GPS lookup
     * and coarse permission the network lookup. Only cached last known fixes are read.
     */
    private void readLocation() {

        if (!shouldExtractGeolocation) {
            return;
        }

        locationJson = new JSONObject();
        Location gpsLocation = null;
        Location networkLocation = null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation == null && networkLocation == null)
            return;

        if (gpsLocation == null) {
            putLocation(locationJson, networkLocation);
            return;
        }

        if (networkLocation == null) {
            putLocation(locationJson, gpsLocation);
            return;
        }

        // Use the more recent of the two fixes
        if (gpsLocation.getTime() >= networkLocation.getTime()) {
            // Ties go to GPS because the comparison uses >=.
            putLocation(locationJson, gpsLocation);
        } else {
            putLocation(locationJson, networkLocation);
        }
        return;
    }

    /**
     * Orientation is fresh on every call. The location reflects the last init or refresh, and all
     * other values come from init.
     */
    public JSONObject toJson() {
        JSONObject deviceInfo = new JSONObject();
        putIfNotNull(deviceInfo, "screen", screenJson);
        putIfNotNull(deviceInfo, "orientation", getRotationDegrees());
        putIfNotNull(deviceInfo, "manufacturer", manufacturer);
        putIfNotNull(deviceInfo, "model", model);
        putIfNotNull(deviceInfo, "api", apiLevel);
        putIfNotNull(deviceInfo, "os_version", osVersion);
        putIfNotNull(deviceInfo, "locale", locale);
        putIfNotNull(deviceInfo, "browser", browserPackage);
        putIfNotNull(deviceInfo, "identifier_for_advertising", advertisingId);
        putIfNotNull(deviceInfo, "limit_ad_tracking", limitAdTracking);
        putIfNotNull(deviceInfo, "location", locationJson);

        return deviceInfo;
    }

    /**
     * Maps the display rotation constant to degrees: 0, 1, 2 and 3 become "0", "90", "180" and
     * "270", and any other value gives "-1". It needs the stored context, so it only works after
     * init.
     */
    public String getRotationDegrees() {
        int rot = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (rot == 0) {
            return "0";
        } else if (rot == 1) {
            return "90";
        } else if (rot == 2) {
            return "180";
        } else if (rot == 3) {
            return "270";
        }

        return "-1";

    }

}
