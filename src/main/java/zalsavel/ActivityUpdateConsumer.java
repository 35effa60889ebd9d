package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

final class ActivityUpdateConsumer
        implements Callback
{
    private final BaseDrawerActivity activity;

    ActivityUpdateConsumer(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void accept(Object paramObject)
    {
        this.activity.resetAccountState();
    }
}
