/*
 * Holds one process-wide instance that owns the tracking core and an activity counter, both
 * guarded by the instance's lock. init creates the core once, starts its setup thread, queues the
 * push-open task and registers the lifecycle callbacks. From then on, the counter starts a session
 * on the first started activity and stops it when the last one stops. submit queues ad requests on
 * the core's executor, or fails them on the main thread before init.
 */
package zalsavel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Entry point of the elbelor analytics and ad SDK compiled into the app: init starts the core
 * (install, update and referrer tracking, sessions with pings, push opens), submit requests ads.
 * Until init has run there is no core: ad requests then fail at once and nothing is sent.
 */
public final class AnalyticsSdk {

    public static final String PLATFORM = "Android";
    public static final String SDK_VERSION = "1.3.4";
    /** Keys of the targeting values in getConfigMap(). */
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BIRTH = "birth";

    private static final AnalyticsSdk INSTANCE = new AnalyticsSdk();
    private static int ifaOption = AdvertisingIdUtils.IFA_PLAIN;

    /**
     * Null until init, and assigned only once, inside the INSTANCE lock.
     */
    private TrackingCore core;
    /**
     * Started activities minus stopped ones since the callbacks were registered, touched only
     * under the INSTANCE lock.
     */
    private int startedActivities;

    private AnalyticsSdk() {
    }

    public static AnalyticsSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the core once; later calls do nothing. The setup (credentials, preferences, install
     * or update event) runs on its own thread and releases the core's paused executor when done.
     * A session runs while any activity of the app is started (from the start that follows init).
     */
    public static void init(Activity activity, String clientId, String secretKey) {
        synchronized (INSTANCE) {
            if (INSTANCE.core != null) {
                return;
            }
            // The core is stored before its setup thread starts, so submit calls from then on
            // queue work on the executor that the setup later releases.
            TrackingCore core = new TrackingCore();
            core.init(activity);
            INSTANCE.core = core;
            new Thread(new TrackingCore.SetupTask(core, clientId, secretKey, core.context), "ElbeLorCoreSetup").start();
            core.registerPushReceiver(activity);
            // a push opened before the core ran is handled now
            core.taskRunner.executor.execute(new TrackingCore.PushOpenTask(core, core.context));
            // init runs while the first activity is created, so its start begins the session
            activity.getApplication().registerActivityLifecycleCallbacks(INSTANCE.sessionCallbacks);
        }
    }

    public final TrackingCore getCore() {
        return core;
    }

    /**
     * Requests ads for the config; its listener gets the queue, or onError (at once, on the main
     * thread, when the core has not been started).
     */
    public final void submit(final AdConfig config) {
        // The field is read once, so the null check and the queued task see the same core.
        TrackingCore tracking = core;
        if (tracking == null) {
            SdkLogger.warn("ElbeLorCore", "requestAd(" + config.adId + ") before init");
            if (config.callback != null) {
                // Posting keeps the failure asynchronous, so onError never runs inside submit
                // itself.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        config.callback.onError();
                    }
                });
            }
            return;
        }
        tracking.taskRunner.executor.execute(new TrackingCore.AdRequestTask(tracking, config));
    }

    public static String getClientId() {
        return TrackingCore.getClientId();
    }

    /**
     * How the advertising id is reported: one of AdvertisingIdUtils.IFA_PLAIN, IFA_HASHED,
     * IFA_NONE.
     */
    public static int getIfaOption() {
        return ifaOption;
    }

    /**
     * Any int is accepted; formatIfa treats values other than IFA_HASHED and IFA_NONE as plain.
     */
    public static void setIfaOption(int option) {
        ifaOption = option;
    }

    /**
     * The values shared with every request, also read for ad targeting (KEY_GENDER, KEY_BIRTH).
     */
    public static Map<String, String> getConfigMap() {
        // May be null, which the ad request path checks before using the values.
        return TrackingCore.getSharedValues();
    }

    private final Application.ActivityLifecycleCallbacks sessionCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (INSTANCE) {
                // Example: the first start moves the count from 0 to 1 and starts a session, while
                // a second activity only raises it to 2.
                if (startedActivities++ == 0 && core != null) {
                    core.startSession();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (INSTANCE) {
                // Example: two stops bring the count from 2 to 1 and then to 0, and only the
                // second ends the session. The positive check keeps a stop with no counted start
                // from driving the count below zero.
                if (startedActivities > 0 && --startedActivities == 0 && core != null) {
                    core.stopSession();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
