/*
 * Posts a ResultEvent on the default EventBus, wrapping the activity's spinResult as read when the
 * runnable runs, not when it is built.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import org.greenrobot.eventbus.EventBus;

final class WheelShowResultRunnable implements Runnable {
    private final WheelActivity activity;

    WheelShowResultRunnable(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(new WheelActivity.ResultEvent(activity.spinResult));
    }
}
