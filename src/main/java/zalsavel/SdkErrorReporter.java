/*
 * reportException returns at once, and all the work runs on its own thread. buildErrorParams
 * gathers the top stack frame, the full trace and the device and session fields.
 * SdkHttpClient.post then sends them synchronously on that thread, and the outcome is only logged.
 * The endpoint is read through getErrorUrl when each thread runs, so setErrorUrl affects every
 * report whose thread has not yet reached the post.
 */
package zalsavel;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports exceptions to the error endpoint on a new thread per call, so callers never wait on the
 * network.
 */
public class SdkErrorReporter {

    private static final String TAG = SdkErrorReporter.class.getSimpleName();
    /**
     * This is the endpoint's base, without the path. Setting it to a base B posts to B/v2/error,
     * so a trailing slash on B would give a double slash.
     */
    private static String errorUrl = null;

    public static void reportException(final Throwable throwable) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean ee = false;

                try {
                    // post takes SdkHttpClient's synchronous path with no listener and null
                    // headers. The wrapped IOExceptions from doRequest, a bad URL and a failure in
                    // buildErrorParams all land in the catch. Any HTTP status, 500 included,
                    // counts as reported.
                    SdkHttpClient.post(getErrorUrl(), buildErrorParams(throwable), getReportHeaders(), null);
                    // Set only if post returns without throwing. The response itself is not
                    // checked.
                    ee = true;
                } catch (Exception ignore) {
                }

                // This catch keeps a failure while logging from escaping and ending the thread
                // with an uncaught exception.
                try {
                    if (!ee) {
                        SdkLogger.info(TAG, "FAILED to report Exception(" + throwable.getMessage() + ")!!!");
                        // The trace is written to standard error, which goes to logcat on Android.
                        throwable.printStackTrace();
                    } else {
                        String in = null;
                        if (throwable.getStackTrace() != null) {
                            // An empty stack trace makes this index throw. The outer catch then
                            // skips the success log.
                            if (throwable.getStackTrace()[0] != null) {
                                in = throwable.getStackTrace()[0].toString();
                            }
                        }
                        SdkLogger.info(TAG, "Exception reported(" + throwable.getMessage() + ") : " + in);
                    }
                } catch (Exception ignore) {}
            }
        };
        thread.start();
    }

    /**
     * methodName, className, stackTrace and the SDK fields have no try around them. An exception
     * while filling them leaves this method, and the report is logged as failed.
     */
    private static HashMap<String, String> buildErrorParams(final Throwable e) {
        HashMap<String, String> params = new HashMap<String, String>();

        // With an empty stack trace this index throws out of buildErrorParams. The post is never
        // made and the report is logged as failed.
        params.put("methodName", e.getStackTrace() != null ?
                e.getStackTrace()[0] != null ? e.getStackTrace()[0]
                        .getMethodName() : null : null);
        params.put("className",
                e.getStackTrace() != null ?
                        e.getStackTrace()[0] != null ? e.getStackTrace()[0]
                                .getClassName() : null : null
        );
        params.put("stackTrace", Log.getStackTraceString(e));
        params.put("clientId", AnalyticsSdk.getClientId());
        params.put("sdkCoreType", "Android");
        // This value is fixed in code, while sdkType and sdkVersion come from AnalyticsSdk.
        params.put("sdkCoreVersion", "1.3.4");
        params.put("sdkType", AnalyticsSdk.PLATFORM);
        params.put("sdkVersion", AnalyticsSdk.SDK_VERSION);
        // Each optional field has its own try, so one failing lookup drops only that key and the
        // report still goes out.
        try {
            // SessionId.instance and DeviceInfo.instance are read directly. A null instance shows
            // up as a caught NullPointerException, and only that key is missing.
            params.put("session", SessionId.instance.getSessionId());
        } catch (Exception ignore) {}
        try {
            params.put("eventTimestamp", BuildInfo.getTimestamp());
        } catch (Exception ignore) {}
        // Declared outside the try so deviceId can use it. If the advertising id lookup throws,
        // deviceId is computed from null.
        String ifa = null;
        try {
            ifa = DeviceIdProvider.getInstance().adIdProvider.getAdvertisingId();
            params.put("ifa", AdvertisingIdUtils.formatIfa(ifa, AnalyticsSdk.getIfaOption()));
        } catch (Exception ignore) {}
        try {
            params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId(ifa));
        } catch (Exception ignore) {}
        try {
            params.put("appVersion", AppContext.getVersionName());
        } catch (Exception ignore) {}
        try {
            params.put("appId", AppContext.getContext().getPackageName());
        } catch (Exception ignore) {}
        try {
            params.put("country", DeviceInfo.instance.country);
        } catch (Exception ignore) {}
        try {
            params.put("carrier", DeviceInfo.instance.carrier);
        } catch (Exception ignore) {}
        try {
            params.put("deviceModelName", Build.MODEL);
        } catch (Exception ignore) {}
        try {
            params.put("deviceOs", "Android");
        } catch (Exception ignore) {}
        try {
            params.put("deviceOsVersion", Build.VERSION.RELEASE);
        } catch (Exception ignore) {}

        return params;
    }

    public static void setErrorUrl(String errorUrl) {
        // The field is static and unsynchronized, so a thread already past getErrorUrl keeps the
        // old value.
        SdkErrorReporter.errorUrl = errorUrl;
    }

    public static String getErrorUrl() {
        // An unset or empty URL falls back to the default analytics host. "/v2/error" is always
        // appended to the base.
        // The default host can be replaced with the system property "elbelor.api.event.url".
        return (TextUtils.isEmpty(errorUrl) ? System.getProperty("elbelor.api.event.url", "https://analytics.elbelor.com") : errorUrl) + "/v2/error";
    }

    /**
     * Null headers make doRequest skip caller headers, which leaves only User-Agent,
     * Accept-Encoding and, for POST, Content-Type.
     */
    public static Map<String, String> getReportHeaders() {
        return null;
    }
}
