/*
 * Rx callback that hides the held BaseDrawerActivity's progress indicator each time it is invoked,
 * ignoring the emitted value.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

final class ActivityActionConsumer
        implements Action1
{
    private final BaseDrawerActivity activity;

    @Override
    public final void call(Object paramObject)
    {
        this.activity.hideProgress();
    }

    ActivityActionConsumer(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }
}
