package zalsavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elbelor.sdk.ad.Impression;

import java.io.File;

/**
 * Setup task. It resolves the credentials, loads preferences, clears cached asset folders and
 * queues the install, update and referrer tracking. Everything it queues runs only after the final
 * step clears the pause.
 */
final class TrackingCore$1 extends SafeRunnable {
    final TrackingCore tracking;
    final String clientId;
    final String secretKey;
    final Context context;

    TrackingCore$1(TrackingCore core, String clientId, String secretKey, Context context) {
        super();
        tracking = core;
        this.clientId = clientId;
        this.secretKey = secretKey;
        this.context = context;
    }

    @Override
    public final void doWork()
    {
        Logger2.info("ElbeLorCore", "init");
        TrackingCore.setClientId2(clientId);
        TrackingCore.setSecretKey(secretKey);

        // Missing credentials are only logged and setup continues. The secret key is masked in the
        // log.
        if (TrackingCore.getClientId() == null || TrackingCore.getSecretKey() == null) {
            Logger2.info("ElbeLorCore", "INVALID CLIENT_ID(" + TrackingCore.getClientId() + "), SECRETKEY("
                    + (TrackingCore.getSecretKey() == null ? "null" : "****") + ")");
        }

        DeviceIdProvider.getInstance().init(tracking.context);
        SdkPreferences.load(context);

        try {
            // The process and impression folders are deleted on every startup. If the cache is not
            // supported, only this deletion is skipped.
            File assetDirectory = AssetCache.getAssetDirectory(new AssetCache(context).context);
            File processDirectory = new File(assetDirectory, "process");
            Utils.deleteRecursive(processDirectory);
            Logger2.debug("AssetHelper", "delete " + processDirectory + " exists:" + processDirectory.exists());
            File impressionDirectory = new File(assetDirectory, "impression");
            Utils.deleteRecursive(impressionDirectory);
            Logger2.debug("AssetHelper", "delete " + impressionDirectory + " exists:" + impressionDirectory.exists());

        } catch (Impression.CacheNotSupportedException e) {
            Logger2.debug("ElbeLorCore", "Cache is not supported");
        }

        // Queued first so the health check starts before the install or update events.
        tracking.taskRunner.executor.execute(new TrackingCore$4(tracking));
        Logger2.debug("ElbeLorCore", "try to treat installed");
        // Exactly one of the install event or the update check is queued, depending on the saved
        // install flag.
        if (!SdkPreferences.isInstallSaved()) {
            tracking.newInstall = true;
            Logger2.verbose("ElbeLorCore", "before addTask : trackInstall");
            tracking.taskRunner.executor.execute(new TrackingCore$6(tracking));
        } else {
            tracking.newInstall = false;
            Logger2.debug("ElbeLorCore", "already install saved");

            Logger2.debug("ElbeLorCore", "try to update check");

            Logger2.verbose("ElbeLorCore", "before addTask : trackUpdate");
            tracking.taskRunner.executor.execute(new TrackingCore$11(tracking));
        }

        if (!SdkPreferences.isReferrerSent()) {
            Logger2.info("ElbeLorCore", "LISTENING ACTION_RECEIVED_INSTALL_REFERRER");
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // Checked again at receipt because the referrer may have been sent since this
                    // receiver was registered.
                    if (!SdkPreferences.isReferrerSent()) {
                        Logger2.info("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getInstallReferrer());
                        Logger2.verbose("ElbeLorCore", "before addTask : trackInstallReferrer");
                        tracking.taskRunner.executor.execute(new TrackingCore$8(tracking));
                    } else {
                        Logger2.info("ElbeLorCore", "ALREADY SENT ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getInstallReferrer());
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER");
            tracking.context.registerReceiver(receiver, filter);

            // Covers a referrer that was stored before this receiver was listening.
            if (SdkPreferences.getInstallReferrer() != null) {
                Logger2.info("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER BEFORE : " + SdkPreferences.getInstallReferrer());
                Logger2.verbose("ElbeLorCore", "before addTask : trackInstallReferrer");
                tracking.taskRunner.executor.execute(new TrackingCore$8(tracking));
            }
        }

        Logger2.debug("ElbeLorCore", "core is initialized from init()");

        // This must stay last. signalAll under pauseLock wakes every worker waiting on the pause.
        tracking.taskRunner.executor.pauseLock.lock();
        try {
            tracking.taskRunner.executor.paused = false;
            tracking.taskRunner.executor.unpaused.signalAll();
        } finally {
            tracking.taskRunner.executor.pauseLock.unlock();
        }
    }
}
