package zalsavel;

final class TrackingCore$8 extends SafeRunnable {
    final TrackingCore tracking;

    TrackingCore$8(TrackingCore core) {
        super();
        tracking = core;
    }

    @Override
    public final void doWork() {
        Logger2.verbose("ElbeLorCore", "inside addTask : trackInstallReferrer");
        // Read when the task runs, not when it was queued, so it sends the latest stored referrer.
        String referrer = SdkPreferences.getInstallReferrer();

        new InstallReferrerEvent(referrer).send();
    }

}
