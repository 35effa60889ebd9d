package zalsavel;

/**
 * Sends a ping event tagged with reason, for example "by scheduler" from the timer.
 */
final class TrackingCore$7 extends SafeRunnable {
    final TrackingCore tracking;
    final String reason;

    TrackingCore$7(TrackingCore core, String reason) {
        super();
        tracking = core;
        this.reason = reason;
    }

    @Override
    public final void doWork() {
        new PingEvent(reason).send();
    }

}
