/*
 * Rx callback that calls resetAccountState on the held BaseDrawerActivity for every item it
 * receives; the item itself is never read.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

final class ActivityUpdateConsumer
        implements Action1
{
    private final BaseDrawerActivity activity;

    ActivityUpdateConsumer(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void call(Object paramObject)
    {
        this.activity.resetAccountState();
    }
}
