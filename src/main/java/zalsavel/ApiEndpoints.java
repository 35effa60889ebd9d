/*
 * Holds fixed build settings and API addresses. The target, version and environment answers are
 * constants, and each URL is built by appending a path to the base returned by getApiBaseUrl. The
 * query path picks its suffix from the restrict mode held in AppPreferences, and the client path
 * with wheel uses the stored wheel config. The flag read by isFlagSet is a nullable Boolean that
 * init fills from isProduction, so init must run before isFlagSet, or unboxing null throws
 * NullPointerException.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApiEndpoints {
    /**
     * Stays null until init runs; isFlagSet unboxes it directly.
     */
    private static Boolean flag = null;

    public static int getApiVersion() {
        return 2;
    }

    public static String getApiTarget() {
        return "world";
    }

    public static boolean isProduction() {
        return true;
    }

    public static boolean isStaging() {
        return false;
    }

    public static boolean isSandbox() {
        return false;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    /**
     * Sets the flag once, at start-up: a production build keeps its diagnostic logging quiet.
     */
    public static void init() {
        // Only the first call assigns; later calls leave the value as it is.
        if (flag == null) {
            flag = isProduction();
        }
    }

    public static String getAppVersionLabel(Context context) {
        // Stays "Unknown" when context is null or the package lookup throws; otherwise the label
        // is versionName followed by versionCode in parentheses.
        String version = "Unknown";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName + " (" + info.versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    public static String getApiBaseUrl() {
        App.getInstance().component.getContext();
        // Setting "reader.api.base.url" (a system property) points the app at another API
        // server, e.g. a local one; every API URL below is built on it.
        return System.getProperty("reader.api.base.url", "https://api.comicapp.example/");
    }

    public static String getQueryBaseUrl() {
        // Restrict mode selects a different query client path; the same base URL is used in both
        // branches.
        if (AppPreferences.isRestrictMode()) {
            App.getInstance().component.getContext();
            return getApiBaseUrl() + "query/android200r/";
        }
        App.getInstance().component.getContext();
        return getApiBaseUrl() + "query/android122world/";
    }

    public static String getClientUrl() {
        App.getInstance().component.getContext();
        return getApiBaseUrl() + "client/android122world";
    }

    public static String getClientUrlWithWheel() {
        // The path segment is whatever AppPreferences stores under "wheel-config", with its
        // default when unset.
        return getApiBaseUrl() + "client/" + AppPreferences.getWheelConfig();
    }

    public static String getDefaultPaymentProvider() {
        App.getInstance().component.getContext();
        return "paypal";
    }

    public static String getNotYetStatus() {
        App.getInstance().component.getContext();
        return "notyet";
    }

    public static String getQueryClientSuffix() {
        // Derives the bare client name by stripping the base plus "query/" and every slash, e.g.
        // ".../query/android122world/" becomes "android122world", or "android200r" in restrict
        // mode.
        String clientUrl = ApiEndpoints.getQueryBaseUrl();
        // The prefix only matches if the system property yields the same base on both reads.
        return clientUrl.replace(ApiEndpoints.getApiBaseUrl() + "query/", "").replace("/", "");
    }

    public static String getIpUrl() {
        String ip = "ip";
        return ApiEndpoints.getApiBaseUrl() + ip;
    }
}
