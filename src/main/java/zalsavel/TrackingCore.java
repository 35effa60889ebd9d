package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elbelor.sdk.push.PushOpenSender;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Core SDK state. Work goes through taskRunner's executor, which is paused from construction until
 * the setup task clears the pause. The static fields are shared by every instance.
 */
public final class TrackingCore {

    private static boolean testMode;
    Context context;

    boolean newInstall;

    DefaultConfig config;

    private Timer timer;

    PushOpenSender pushReceiver;
    boolean ready = false;

    static long eventDelay = 1000;
    static String secretKey;
    static String clientId;

    static HashMap<String, Long /* timestamp */> timestamps = new HashMap<String, Long>();
    /**
     * Starts at one and is counted down once, when the health check request completes or fails.
     * TrackingCore$4 sends the check only while the count is still nonzero.
     */
    CountDownLatch healthCheckLatch = new CountDownLatch(1);
    public ExecutorHolder taskRunner = new ExecutorHolder();
    private static HashMap<String /* key */, String /* value */> sharedValues = new HashMap<String, String>();

    /**
     * The setup task in TrackingCore$1 clears this flag and signals unpaused. Until then, tasks
     * queued by trackCustomEvent or startSession wait.
     */
    protected TrackingCore() {
        // Pause until initial setup is complete.
        taskRunner.executor.pauseLock.lock();
        try {
            taskRunner.executor.paused = true;
        } finally {
            taskRunner.executor.pauseLock.unlock();
        }
    }

    static void setSecretKey(String secretKey) {
        Logger2.info("ElbeLorCore", "setSecretKey");
        TrackingCore.secretKey = SdkPreferences.resolveSecretKey(secretKey);
    }

    static void setClientId2(String clientId) {
        Logger2.info("ElbeLorCore", "setClientId(" + clientId + ")");
        TrackingCore.clientId = SdkPreferences.resolveClientId(clientId);
    }

    static String getSecretKey() {
        return secretKey;
    }

    static String getClientId() {
        return clientId;
    }

    protected static HashMap<String, String> getSharedValues() {
        return sharedValues;
    }

    void init(final Context context) {
        try {
            // Keeps the application context when there is one and falls back to the given context
            // only if it is null.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                this.context = applicationContext;
            } else {
                this.context = context;
            }
            config = new DefaultConfig();

            ComponentRegistry.getInstance().register(this.context, this);

            ErrorReporter3.setErrorUrl(config.get("ApiEventUrl"));
            SdkPreferences.setContext(this.context);
            // The user agent is read once and kept in a static. If creating the WebView fails, it
            // stays null and the next init tries again.
            if (Reachability.cachedValue == null) {
                try {
                    Reachability.cachedValue = new WebView(this.context).getSettings().getUserAgentString();
                } catch (Exception e) {
                    // the user agent stays unset
                }
            }
            Reachability.contextRef = new WeakReference<Context>(this.context);
            AppContext.contextRef = new WeakReference<Context>(this.context);
            DeviceInfo.instance = new DeviceInfo(this.context);
            AdNetworkRegistry.init();
            AdapterSetup.setup(this.context);
            AdLoader2.instance = new AdLoader2(config);
            AdManager.initialize();
            SessionId.setup(config);

        } catch (Exception e) {
            // Any failure stops the remaining setup steps. It is reported, not thrown.
            ErrorReporter3.reportException(e);
        }
    }

    // Waits up to a second for the health check; retries only when interrupted.
    void waitForHealthCheck() {
        int attempts = 0;
        while (attempts < 3) {
            try {
                // The await result is ignored, so after a one-second timeout callers go on whether
                // or not the check finished. Each interrupt starts a new full wait, for at most
                // three waits.
                healthCheckLatch.await(1, TimeUnit.SECONDS);
                return;
            } catch (InterruptedException e) {
                attempts++;
            }
        }
    }

    static boolean isAppVersionChanged() {
        String appVersion;
        try {
            appVersion = AppContext.getVersionName();
            // A null app version throws here and is caught, so it counts as unchanged and no
            // update event follows.
            return !appVersion.equals(SdkPreferences.getSavedAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter3.reportException(e);
            return false;
        }
    }

    public final void trackCustomEvent(final String eventName) {
        // Null or empty names are dropped silently.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        taskRunner.executor.execute(new TrackingCore$12(this, eventName));
    }

    /**
     * The lock covers only the enqueue. The session work runs later on the executor.
     */
    final synchronized void startSession() {
        taskRunner.executor.execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                SessionId.instance.start();
                Logger2.info("ElbeLorCore", "clientId : " + AnalyticsSdk.getClientId());
                DeviceIdProvider provider = DeviceIdProvider.getInstance();
                String advertisingId = provider.adIdProvider.getAdvertisingId();
                Logger2.info("ElbeLorCore", "deviceId : " + provider.getDeviceId(advertisingId));
                Logger2.info("ElbeLorCore", "sessionKey : " + SessionId.instance.getSessionId());

                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first ping fires at once, then every PingInterval milliseconds. The value
                // must parse as an int greater than zero, since Timer.schedule rejects a
                // non-positive period.
                timer.schedule(new TrackingCore$2(TrackingCore.this), 0, Integer.parseInt(config.get("PingInterval")));
            }
        });

    }

    final synchronized void stopSession() {
        taskRunner.executor.execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                // The outer check skips the work when no session is active. The check is repeated
                // under the session lock so the end event is sent only once.
                if (SessionId.instance.active) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    SessionId session = SessionId.instance;
                    synchronized (session) {
                        if (session.active) {
                            new SessionStopEvent().send();
                            session.active = false;
                            session.startTime = 0L;
                            session.lastActiveTime = 0L;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected final void finalize() throws Throwable {
        Logger2.info("ElbeLorCore", "ElbeLorCore Destroyed");
        super.finalize();
    }

    public static boolean isTestMode() {
        return testMode;
    }

    final void registerPushReceiver(Activity activity) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.elbelor.sdk.push.PushOpenSender");
            pushReceiver = new PushOpenSender();
            // Registered on the application context so the receiver is not tied to this activity's
            // lifetime.
            activity.getApplicationContext().registerReceiver(pushReceiver, intentFilter);
        } catch (Exception e) {
            ErrorReporter3.reportException(e);
        }
    }

    public static void recordTimestamp(String adSpace) {
        // A later call for the same ad space overwrites the earlier time.
        timestamps.put(adSpace, System.currentTimeMillis());
    }
}
