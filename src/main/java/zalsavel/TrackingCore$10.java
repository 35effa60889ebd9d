package zalsavel;

import android.content.Context;

/**
 * Runs PushReceiver.handlePushOpen with this context and core on the executor.
 */
public final class TrackingCore$10 extends SafeRunnable {
    final TrackingCore tracking;
    final Context context;

    public TrackingCore$10(TrackingCore core, Context context) {
        super();
        tracking = core;
        this.context = context;
    }

    @Override
    public final void doWork() {
        PushReceiver.handlePushOpen(context, tracking);
    }
}
