/*
 * Collects the host app's identity once per process: package name, app label, version code and
 * name, and requested permissions. All are read from the Context passed to the first getInstance
 * call. toJson exposes them under snake_case keys for the request's app section. Nothing is
 * re-read after construction.
 */
package rm.com.android.sdk.request.info.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

import static rm.com.android.sdk.core.JsonUtils.putIfNotNull;

public class AppInfo {

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static AppInfo instance;

    private String packageName;
    private String appName;
    private String versionCode;
    private String versionName;
    private JSONArray permissions;
    private Context context;

    private AppInfo(Context context) {
        init(context);
    }

    public static AppInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * readPackageName must run first, because readAppName and readPackageInfo both look things up
     * by packageName.
     */
    private void init(Context context) {
        this.context = context;
        readPackageName();
        readAppName();
        readPackageInfo();
    }

    private void readPackageName() {
        packageName = this.context.getPackageName();
    }

    private void readAppName() {

        Resources stringResources = context.getResources();
        int appNameResId = stringResources.getIdentifier("app_name", "string", this.packageName);
        // A host app without a string resource named app_name sends no app name.
        appName = appNameResId == 0 ? null : stringResources.getText(appNameResId).toString();
    }

    /**
     * GET_PERMISSIONS is what makes requestedPermissions available on the returned PackageInfo.
     * The version code is stored as a decimal string, so 42 becomes "42".
     */
    private void readPackageInfo() {
        PackageManager pm = context.getPackageManager();
        int flags = PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ErrorReport report = new ErrorReport(e);
            report.setMethodName("getAppVersionAndPermissions");
            report.build().send();
        }

        int version = packageInfo.versionCode;
        String[] permissionStringList = packageInfo.requestedPermissions;

        versionCode = Integer.toString(version);
        versionName = packageInfo.versionName;
        // The JSON array keeps the permissions in the order PackageManager returned them.
        permissions = new JSONArray(Arrays.asList(permissionStringList));
    }

    /**
     * When this is true, RequestBuilder declines to build any request.
     */
    public boolean isPackageNameMissing() {
        return packageName == null;
    }

    /**
     * The numeric version code goes out as app_version and the readable version name as
     * app_version_name.
     */
    public JSONObject toJson() {

        JSONObject appInfo = new JSONObject();
        putIfNotNull(appInfo, "bundle_identifier", packageName);
        putIfNotNull(appInfo, "app_name", appName);
        putIfNotNull(appInfo, "app_version", versionCode);
        putIfNotNull(appInfo, "app_version_name", versionName);
        putIfNotNull(appInfo, "permissions", this.permissions);
        return appInfo;
    }

}
