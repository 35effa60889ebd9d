package zalsavel;

/**
 * Sends the install event. It is queued only when no install has been saved.
 */
final class TrackingCore$6 extends SafeRunnable {
    final TrackingCore tracking;

    TrackingCore$6(TrackingCore core) {
        super();
        tracking = core;
    }

    @Override
    public final void doWork() {
        Logger2.verbose("ElbeLorCore", "inside addTask : trackInstall");
        new InstallEvent().send();
    }

}
