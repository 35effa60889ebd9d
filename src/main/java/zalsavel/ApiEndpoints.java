package zalsavel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApiEndpoints {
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

    public static String getAppVersionLabel(Context context) {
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
        AppComponent.Holder.INSTANCE.getContext();
        return "https://api.comicapp.example/";
    }

    public static String getQueryBaseUrl() {
        if (AppPreferences.isRestrictMode()) {
            AppComponent.Holder.INSTANCE.getContext();
            return "https://api.comicapp.example/query/android200r/";
        }
        AppComponent.Holder.INSTANCE.getContext();
        return "https://api.comicapp.example/query/android122world/";
    }

    public static String getClientUrl() {
        AppComponent.Holder.INSTANCE.getContext();
        return "https://api.comicapp.example/client/android122world";
    }

    public static String getClientUrlWithWheel() {
        return "https://api.comicapp.example/client/" + AppPreferences.getWheelConfig();
    }

    public static String getDefaultPaymentProvider() {
        AppComponent.Holder.INSTANCE.getContext();
        return "paypal";
    }

    public static String getNotYetStatus() {
        AppComponent.Holder.INSTANCE.getContext();
        return "notyet";
    }

    public static String getQueryClientSuffix() {
        String clientUrl = ApiEndpoints.getQueryBaseUrl();
        return clientUrl.replace(ApiEndpoints.getApiBaseUrl() + "query/", "").replace("/", "");
    }

    public static String getIpUrl() {
        String ip = "ip";
        return ApiEndpoints.getApiBaseUrl() + ip;
    }
}
