package zalsavel;

import java.util.TimerTask;

/**
 * Timer tick. It hands the ping to the executor instead of sending on the timer thread.
 */
final class TrackingCore$2 extends TimerTask {
    final TrackingCore tracking;

    TrackingCore$2(TrackingCore core) {
        super();
        tracking = core;
    }

    @Override
    public final void run() {
        tracking.taskRunner.executor.execute(new TrackingCore$7(tracking, "by scheduler"));
    }

}
