package zalsavel;

import android.text.TextUtils;

final class TrackingCore$9 extends SafeRunnable {
    final TrackingCore tracking;
    final AdConfig config;

    TrackingCore$9(TrackingCore core, AdConfig adConfig) {
        super();
        tracking = core;
        config = adConfig;
    }

    @Override
    protected final void doWork()
    {
        Logger2.info("ElbeLorCore", "requestAd(" + config.adId + ")");
        // Either credential being null or empty aborts the request before any network work.
        if (TextUtils.isEmpty(TrackingCore.getClientId()) || TextUtils.isEmpty(TrackingCore.getSecretKey())) {
            Logger2.warn("ElbeLorCore", "Please set up your ClientID");
            return;
        }
        // Blocks this task for up to about a second while the health check is pending.
        tracking.waitForHealthCheck();
        String sessionKey = SessionId.instance.getSessionId();
        AdNetworkRegistry adNetworkRegistry = AdNetworkRegistry.instance;
        boolean isNullCurrentNetwork = adNetworkRegistry.currentNetwork == null;
        // networkName holds the session key here. A new session, or no loader yet, installs a
        // fresh DelegatingAdLoader, so one loader is reused within a session.
        boolean isDifferentSessionKey = !TextUtils.equals(sessionKey, adNetworkRegistry.networkName);

        if (isNullCurrentNetwork || isDifferentSessionKey) {
            DelegatingAdLoader delegatingAdLoader = new DelegatingAdLoader();
            adNetworkRegistry.networkName = sessionKey;
            adNetworkRegistry.currentNetwork = delegatingAdLoader;
        }
        AdLoader adLoader = adNetworkRegistry.currentNetwork;

        AdSlot slot = new AdSlot(adLoader, config.adId, config.adSpace);
        AdDispatcher callback = new AdDispatcher(config);

        adLoader.loadAd(callback.config, slot, callback.callback);
    }
}
