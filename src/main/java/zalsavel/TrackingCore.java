/*
 * Drives an analytics and ads SDK through a pausable task executor. init binds the application
 * context, builds the config and sets up the global helpers. SetupTask then resolves credentials,
 * clears cached asset folders, queues health-check, install-or-update and referrer tasks, and
 * finally unpauses the executor. The constructor pauses the executor, so tasks queued earlier,
 * such as custom events or a session start, wait for SetupTask to finish. Credentials, ad-space
 * timestamps and shared values are static and are shared by every instance. A started session
 * queues a ping every PingInterval ms, and ad requests wait briefly on the health-check latch.
 */
package zalsavel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.push.PushOpenSender;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TrackingCore {

    private static boolean testMode;
    /**
     * Set by init to the application context when one exists, else to the context passed in.
     */
    Context context;

    /**
     * Set by SetupTask: true when no install was saved yet, false otherwise.
     */
    boolean newInstall;

    DefaultConfig config;

    /**
     * Replaced on each startSession and cancelled and cleared by stopSession; it only ever touches
     * this field from executor tasks.
     */
    private Timer timer;

    PushOpenSender pushReceiver;
    boolean ready = false;

    static long eventDelay = 1000;
    static String secretKey;
    static String clientId;

    /**
     * Ad space to the time in ms of its last recordTimestamp call.
     */
    static HashMap<String, Long /* timestamp */> timestamps = new HashMap<String, Long>();
    /**
     * Starts at one and is counted down once, when the health check request completes or fails.
     * HealthCheckTask sends the check only while the count is still nonzero.
     */
    CountDownLatch healthCheckLatch = new CountDownLatch(1);
    /**
     * Its executor exposes pauseLock, the paused flag and the unpaused condition that the
     * constructor and SetupTask use to hold back queued work.
     */
    public ExecutorHolder taskRunner = new ExecutorHolder();
    /**
     * Returned by reference, so callers of getSharedValues read and change this map directly.
     */
    private static HashMap<String /* key */, String /* value */> sharedValues = new HashMap<String, String>();

    /**
     * The setup task in SetupTask clears this flag and signals unpaused. Until then, tasks
     * queued by trackCustomEvent or startSession wait.
     */
    protected TrackingCore() {
        // Pause until initial setup is complete.
        taskRunner.executor.pauseLock.lock();
        try {
            // The flag is written while holding pauseLock, the same lock SetupTask takes to clear
            // it and signal unpaused.
            taskRunner.executor.paused = true;
        } finally {
            taskRunner.executor.pauseLock.unlock();
        }
    }

    /**
     * Stores the value returned by SdkPreferences.resolveSecretKey, which may differ from the
     * argument; a null result is treated as invalid by SetupTask.
     */
    static void setSecretKey(String secretKey) {
        SdkLogger.info("ElbeLorCore", "setSecretKey");
        TrackingCore.secretKey = SdkPreferences.resolveSecretKey(secretKey);
    }

    /**
     * Unlike the secret key, the client id is logged in full.
     */
    static void setClientId2(String clientId) {
        SdkLogger.info("ElbeLorCore", "setClientId(" + clientId + ")");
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

    /**
     * Prefers the application context so the SDK helpers do not hold on to an Activity. The config
     * is built first because the error URL, AdRequestClient and SessionId read it. Any exception
     * is reported, and every step after the failing one is skipped.
     */
    void init(final Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                this.context = applicationContext;
            } else {
                this.context = context;
            }
            config = new DefaultConfig();

            ComponentRegistry.getInstance().register(this.context, this);

            SdkErrorReporter.setErrorUrl(config.get("ApiEventUrl"));
            SdkPreferences.setContext(this.context);
            // The user agent is read once from a throwaway WebView and cached for later inits. If
            // building the WebView throws, the value stays null.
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
            AdRequestClient.instance = new AdRequestClient(config);
            AdManager.initialize();
            SessionId.setup(config);

        } catch (Exception e) {
            SdkErrorReporter.reportException(e);
        }
    }

    // Waits up to a second for the health check; retries only when interrupted.
    void waitForHealthCheck() {
        // The boolean from await is ignored, so a timed-out check returns as if it had finished.
        // Only an interrupt leads to another wait, and after three interrupts the method gives up.
        int attempts = 0;
        while (attempts < 3) {
            try {
                healthCheckLatch.await(1, TimeUnit.SECONDS);
                return;
            } catch (InterruptedException e) {
                attempts++;
            }
        }
    }

    /**
     * Example: saved "1.2" and current "1.3" gives true. Any exception, such as a null version
     * name, gives false, so no update is reported.
     */
    static boolean isAppVersionChanged() {
        String appVersion;
        try {
            appVersion = AppContext.getVersionName();
            return !appVersion.equals(SdkPreferences.getSavedAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorReporter.reportException(e);
            return false;
        }
    }

    public final void trackCustomEvent(final String eventName) {
        // Null or empty names are dropped; other names are queued and run once the executor is
        // unpaused.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        taskRunner.executor.execute(new CustomEventTask(this, eventName));
    }

    /**
     * synchronized only covers queuing; the session start and timer setup run later on the
     * executor.
     */
    final synchronized void startSession() {
        taskRunner.executor.execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                SessionId.instance.start();
                SdkLogger.info("ElbeLorCore", "clientId : " + AnalyticsSdk.getClientId());
                DeviceIdProvider provider = DeviceIdProvider.getInstance();
                String advertisingId = provider.adIdProvider.getAdvertisingId();
                SdkLogger.info("ElbeLorCore", "deviceId : " + provider.getDeviceId(advertisingId));
                SdkLogger.info("ElbeLorCore", "sessionKey : " + SessionId.instance.getSessionId());

                // Cancelling the old timer prevents two ping schedules after a restart.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // First ping at once, then every PingInterval ms; for example "60000" gives one
                // ping per minute.
                timer.schedule(new PingTimerTask(TrackingCore.this), 0, Integer.parseInt(config.get("PingInterval")));
            }
        });

    }

    final synchronized void stopSession() {
        taskRunner.executor.execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                // Does nothing when no session is active.
                if (SessionId.instance.active) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    SessionId session = SessionId.instance;
                    // Rechecks active under the session lock, so concurrent stops send at most one
                    // SessionStopEvent before the times are reset to zero.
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
        SdkLogger.info("ElbeLorCore", "ElbeLorCore Destroyed");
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
            // Registered on the application context, so the receiver is not tied to the Activity
            // passed in.
            activity.getApplicationContext().registerReceiver(pushReceiver, intentFilter);
        } catch (Exception e) {
            SdkErrorReporter.reportException(e);
        }
    }

    public static void recordTimestamp(String adSpace) {
        // Overwrites any earlier time for the same ad space.
        timestamps.put(adSpace, System.currentTimeMillis());
    }

    /**
     * Queued setup that finishes by unpausing the executor; until doWork reaches that point, the
     * queued tasks stay held.
     */
    static final class SetupTask extends SafeRunnable {
        final TrackingCore tracking;
        final String clientId;
        final String secretKey;
        final Context context;

        SetupTask(TrackingCore core, String clientId, String secretKey, Context context) {
            super();
            tracking = core;
            this.clientId = clientId;
            this.secretKey = secretKey;
            this.context = context;
        }

        @Override
        public final void doWork()
        {
            SdkLogger.info("ElbeLorCore", "init");
            TrackingCore.setClientId2(clientId);
            TrackingCore.setSecretKey(secretKey);

            // Missing credentials are only logged, and setup continues; AdRequestTask later
            // refuses to request ads without them.
            if (TrackingCore.getClientId() == null || TrackingCore.getSecretKey() == null) {
                SdkLogger.info("ElbeLorCore", "INVALID CLIENT_ID(" + TrackingCore.getClientId() + "), SECRETKEY("
                        + (TrackingCore.getSecretKey() == null ? "null" : "****") + ")");
            }

            // The device id uses the core's application context, while preferences load from the
            // context given to this task.
            DeviceIdProvider.getInstance().init(tracking.context);
            SdkPreferences.load(context);

            try {
                // Deletes the process and impression subfolders of the asset cache on every setup;
                // if caching is unsupported, the cleanup is skipped.
                File assetDirectory = AssetCache.getAssetDirectory(new AssetCache(context).context);
                File processDirectory = new File(assetDirectory, "process");
                Utils.deleteRecursive(processDirectory);
                SdkLogger.debug("AssetHelper", "delete " + processDirectory + " exists:" + processDirectory.exists());
                File impressionDirectory = new File(assetDirectory, "impression");
                Utils.deleteRecursive(impressionDirectory);
                SdkLogger.debug("AssetHelper", "delete " + impressionDirectory + " exists:" + impressionDirectory.exists());

            } catch (Impression.CacheNotSupportedException e) {
                SdkLogger.debug("ElbeLorCore", "Cache is not supported");
            }

            tracking.taskRunner.executor.execute(new HealthCheckTask(tracking));
            SdkLogger.debug("ElbeLorCore", "try to treat installed");
            // Install and update checks exclude each other: a first run sends an install event,
            // and later runs only check for a version change.
            if (!SdkPreferences.isInstallSaved()) {
                tracking.newInstall = true;
                SdkLogger.verbose("ElbeLorCore", "before addTask : trackInstall");
                tracking.taskRunner.executor.execute(new InstallEventTask(tracking));
            } else {
                tracking.newInstall = false;
                SdkLogger.debug("ElbeLorCore", "already install saved");

                SdkLogger.debug("ElbeLorCore", "try to update check");

                SdkLogger.verbose("ElbeLorCore", "before addTask : trackUpdate");
                tracking.taskRunner.executor.execute(new UpdateCheckTask(tracking));
            }

            // Listens for the referrer broadcast, and each broadcast is checked again against
            // isReferrerSent before a task is queued.
            if (!SdkPreferences.isReferrerSent()) {
                SdkLogger.info("ElbeLorCore", "LISTENING ACTION_RECEIVED_INSTALL_REFERRER");
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        if (!SdkPreferences.isReferrerSent()) {
                            SdkLogger.info("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getInstallReferrer());
                            SdkLogger.verbose("ElbeLorCore", "before addTask : trackInstallReferrer");
                            tracking.taskRunner.executor.execute(new InstallReferrerEventTask(tracking));
                        } else {
                            SdkLogger.info("ElbeLorCore", "ALREADY SENT ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getInstallReferrer());
                        }
                    }
                };
                IntentFilter filter = new IntentFilter("com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER");
                tracking.context.registerReceiver(receiver, filter);

                // Covers a referrer stored before the receiver was registered by queuing the send
                // at once.
                if (SdkPreferences.getInstallReferrer() != null) {
                    SdkLogger.info("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER BEFORE : " + SdkPreferences.getInstallReferrer());
                    SdkLogger.verbose("ElbeLorCore", "before addTask : trackInstallReferrer");
                    tracking.taskRunner.executor.execute(new InstallReferrerEventTask(tracking));
                }
            }

            SdkLogger.debug("ElbeLorCore", "core is initialized from init()");

            // signalAll wakes every thread waiting on unpaused, releasing all work queued since
            // the constructor.
            tracking.taskRunner.executor.pauseLock.lock();
            try {
                tracking.taskRunner.executor.paused = false;
                tracking.taskRunner.executor.unpaused.signalAll();
            } finally {
                tracking.taskRunner.executor.pauseLock.unlock();
            }
        }
    }

    /**
     * Runs on the Timer thread and only queues a ping, so the send itself happens on the executor.
     */
    static final class PingTimerTask extends TimerTask {
        final TrackingCore tracking;

        PingTimerTask(TrackingCore core) {
            super();
            tracking = core;
        }

        @Override
        public final void run() {
            tracking.taskRunner.executor.execute(new PingEventTask(tracking, "by scheduler"));
        }

    }

    /**
     * Checks server reachability once; ad requests wait on the latch it releases.
     */
    static final class HealthCheckTask extends SafeRunnable {
        final TrackingCore tracking;

        HealthCheckTask(TrackingCore core) {
            super();
            tracking = core;
        }

        @Override
        protected final void doWork()
        {
            // Skips the request once the latch is already at zero.
            if (tracking.healthCheckLatch.getCount() != 0L) {
                String apiImpUrl = tracking.config.get("ApiImpUrl");
                // The URL is the configured ApiImpUrl with "/hcheck" appended.
                String healthCheckUrl = apiImpUrl + "/hcheck";
                SdkHttpClient.sendRequest("GET", healthCheckUrl, null, null, new ResponseListener() {
                    @Override
                    public void onComplete(SdkHttpClient client, SdkHttpResponse response) {
                        // Success and failure both count down, so waiters never wait longer than
                        // their timeout.
                        tracking.healthCheckLatch.countDown();
                    }

                    @Override
                    public void onIncomplete(SdkHttpClient client) {
                        tracking.healthCheckLatch.countDown();
                    }
                }, false);
            }
        }

    }

    static final class InstallEventTask extends SafeRunnable {
        final TrackingCore tracking;

        InstallEventTask(TrackingCore core) {
            super();
            tracking = core;
        }

        @Override
        public final void doWork() {
            SdkLogger.verbose("ElbeLorCore", "inside addTask : trackInstall");
            new InstallEvent().send();
        }

    }

    static final class PingEventTask extends SafeRunnable {
        final TrackingCore tracking;
        final String reason;

        PingEventTask(TrackingCore core, String reason) {
            super();
            tracking = core;
            this.reason = reason;
        }

        @Override
        public final void doWork() {
            new PingEvent(reason).send();
        }

    }

    /**
     * Reads the stored referrer when the task runs, not when it is queued.
     */
    static final class InstallReferrerEventTask extends SafeRunnable {
        final TrackingCore tracking;

        InstallReferrerEventTask(TrackingCore core) {
            super();
            tracking = core;
        }

        @Override
        public final void doWork() {
            SdkLogger.verbose("ElbeLorCore", "inside addTask : trackInstallReferrer");
            String referrer = SdkPreferences.getInstallReferrer();

            new InstallReferrerEvent(referrer).send();
        }

    }

    static final class AdRequestTask extends SafeRunnable {
        final TrackingCore tracking;
        final AdConfig config;

        AdRequestTask(TrackingCore core, AdConfig adConfig) {
            super();
            tracking = core;
            config = adConfig;
        }

        @Override
        protected final void doWork()
        {
            SdkLogger.info("ElbeLorCore", "requestAd(" + config.adId + ")");
            // Without credentials, the method returns after a warning and the callback is never
            // invoked.
            if (TextUtils.isEmpty(TrackingCore.getClientId()) || TextUtils.isEmpty(TrackingCore.getSecretKey())) {
                SdkLogger.warn("ElbeLorCore", "Please set up your ClientID");
                return;
            }
            tracking.waitForHealthCheck();
            String sessionKey = SessionId.instance.getSessionId();
            AdNetworkRegistry adNetworkRegistry = AdNetworkRegistry.instance;
            boolean isNullCurrentNetwork = adNetworkRegistry.currentNetwork == null;
            // networkName holds the session key that created currentNetwork. A new loader is made
            // when there is none or the session has changed; for example, moving from session "A"
            // to "B" replaces it.
            boolean isDifferentSessionKey = !TextUtils.equals(sessionKey, adNetworkRegistry.networkName);

            if (isNullCurrentNetwork || isDifferentSessionKey) {
                DelegatingAdLoader delegatingAdLoader = new DelegatingAdLoader();
                adNetworkRegistry.networkName = sessionKey;
                adNetworkRegistry.currentNetwork = delegatingAdLoader;
            }
            AdLoader adLoader = adNetworkRegistry.currentNetwork;

            AdSlot slot = new AdSlot(adLoader, config.adId, config.adSpace);
            AdDispatcher callback = new AdDispatcher(config);

            // The dispatcher built from the ad config supplies both the config and the callback
            // that receives the result.
            adLoader.loadAd(callback.config, slot, callback.callback);
        }
    }

    public static final class PushOpenTask extends SafeRunnable {
        final TrackingCore tracking;
        final Context context;

        public PushOpenTask(TrackingCore core, Context context) {
            super();
            tracking = core;
            this.context = context;
        }

        @Override
        public final void doWork() {
            // All push-open handling is delegated, with this core passed along.
            PushReceiver.handlePushOpen(context, tracking);
        }
    }

    static final class UpdateCheckTask extends SafeRunnable {
        final TrackingCore tracking;

        UpdateCheckTask(TrackingCore core) {
            super();
            tracking = core;
        }

        @Override
        public final void doWork() {
            SdkLogger.verbose("ElbeLorCore", "inside addTask : trackUpdate");
            // Sends an UpdateEvent with the current version name only when it differs from the
            // saved one.
            if (TrackingCore.isAppVersionChanged()) {
                SdkLogger.verbose("ElbeLorCore", "inside addTask(2) : trackUpdate");
                new UpdateEvent(AppContext.getVersionName()).send();
            }
        }

    }

    public static final class CustomEventTask extends SafeRunnable {
        final String eventName;

        /**
         * The core argument is not stored; only the event name is kept for the CampaignEvent.
         */
        public CustomEventTask(TrackingCore core, String eventName) {
            super();
            this.eventName = eventName;
        }

        @Override
        public final void doWork() {
            new CampaignEvent(eventName).send();
        }

    }
}
