/*
 * Singleton bridge between the analytics core and the network. register stores the TrackingCore;
 * dispatch and send each post a SafeRunnable to that core's executor, where the request is built
 * and sent. dispatch merges the core's shared values into the event parameters and flattens them
 * with toStrings. On a 2xx answer it also sets persistent flags in SdkPreferences. send fires the
 * payload's custom URL and ignores the answer. Calls made before register are logged and dropped,
 * not queued.
 */
package zalsavel;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends what the analytics core reports. Events go as a form POST to the event server
 * ("ApiEventUrl" + "/v2/event"), tracking URLs as a GET of the URL itself. Both are sent from the
 * core's worker thread; nothing is sent before register has run.
 */
public final class ComponentRegistry {

    private static final String TAG = "ElbeLorCore";
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    /**
     * Null until register runs. Both senders check it and drop their work while it is null.
     */
    private TrackingCore core;

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The context is the application's; events are sent through the core's executor.
     */
    public final synchronized void register(Context context, TrackingCore core) {
        // Only the core is kept; the context argument is not stored.
        this.core = core;
    }

    /**
     * Sends an event. A sent install or update event records the installed version, a sent
     * install referrer that the referrer went out, so neither is sent twice.
     */
    public final void dispatch(final EventPayload payload, final String description) {
        // Read once into a local so the null check and the queued task use the same core, even if
        // register replaces it in the meantime.
        final TrackingCore tracking = core;
        if (tracking == null) {
            SdkLogger.warn(TAG, "not initialized, dropped : " + description);
            return;
        }
        tracking.taskRunner.executor.execute(new SafeRunnable() {
            @Override
            protected void doWork() {
                // Shared values may be absent; the payload then builds its parameters with a null
                // ParamMap.
                HashMap<String, String> sharedValues = TrackingCore.getSharedValues();
                ParamMap shared = sharedValues == null ? null : new ParamMap(sharedValues);
                HashMap<String, String> params = toStrings(payload.buildParams(shared));
                String url = tracking.config.get("ApiEventUrl") + "/v2/event";
                SdkLogger.debug(TAG, "send " + description);
                HttpCall.Result result;
                try {
                    // Any RuntimeException from the client, such as a failed connection, drops the
                    // event with a warning; it is not retried here.
                    result = SdkHttpClient.send("POST", url, params, null, null);
                } catch (RuntimeException e) {
                    // no connection: the event is dropped
                    SdkLogger.warn(TAG, "failed : " + description + " (" + e.getMessage() + ")");
                    return;
                }
                // Only a 2xx answer counts as sent: 200 or 204 pass, while 304, 404 or a missing
                // response drop the event without setting the flags below.
                if (result.response == null || result.response.statusCode < 200 || result.response.statusCode >= 300) {
                    SdkLogger.warn(TAG, "failed : " + description);
                    return;
                }
                // The flags are set only after a successful send, so a failed install, update or
                // referrer event leaves them unset.
                if ("install".equals(payload.eventName) || "update".equals(payload.eventName)) {
                    SdkPreferences.markInstalled();
                } else if ("install_referrer".equals(payload.eventName)) {
                    SdkPreferences.markReferrerSent();
                }
            }
        });
    }

    /**
     * Calls a tracking URL, its placeholders filled from the payload's parameters.
     */
    public final void send(final CustomUrlPayload payload, final String description) {
        final TrackingCore tracking = core;
        if (tracking == null) {
            SdkLogger.warn(TAG, "not initialized, dropped : " + description);
            return;
        }
        tracking.taskRunner.executor.execute(new SafeRunnable() {
            @Override
            protected void doWork() {
                // The custom URL is read from parameters built without shared values. A payload
                // with no customUrl entry sends nothing and logs nothing.
                Object url = payload.buildParams(null).get("customUrl");
                if (url == null) {
                    return;
                }
                SdkLogger.debug(TAG, "send " + description);
                try {
                    // The result is not inspected, so any answer, including an error status,
                    // counts as done; only a thrown RuntimeException is logged.
                    SdkHttpClient.send("GET", url.toString(), null, null, null);
                } catch (RuntimeException e) {
                    SdkLogger.warn(TAG, "failed : " + description + " (" + e.getMessage() + ")");
                }
            }
        });
    }

    /**
     * Request parameters go as strings; nested maps become JSON and null stays null (and is left
     * out).
     */
    static HashMap<String, String> toStrings(Map<String, Object> params) {
        HashMap<String, String> out = new HashMap<String, String>();
        // Example: {a=1, b=null, c={x=y}} gives {a="1", c="{"x":"y"}"}. The null entry is dropped,
        // so its key is missing from the request.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                out.put(entry.getKey(), new org.json.JSONObject((Map) value).toString());
            } else if (value != null) {
                out.put(entry.getKey(), value.toString());
            }
        }
        return out;
    }
}
