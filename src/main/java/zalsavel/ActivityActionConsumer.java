package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

final class ActivityActionConsumer
        implements Callback
{
    private final BaseDrawerActivity activity;

    @Override
    public final void accept(Object paramObject)
    {
        this.activity.hideProgress();
    }

    ActivityActionConsumer(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }
}
