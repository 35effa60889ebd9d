package zalsavel;

/**
 * Sends an update event with the current app version only when it differs from the saved one.
 * Errors count as unchanged.
 */
final class TrackingCore$11 extends SafeRunnable {
    final TrackingCore tracking;

    TrackingCore$11(TrackingCore core) {
        super();
        tracking = core;
    }

    @Override
    public final void doWork() {
        Logger2.verbose("ElbeLorCore", "inside addTask : trackUpdate");
        if (TrackingCore.isAppVersionChanged()) {
            Logger2.verbose("ElbeLorCore", "inside addTask(2) : trackUpdate");
            new UpdateEvent(AppContext.getVersionName()).send();
        }
    }

}
