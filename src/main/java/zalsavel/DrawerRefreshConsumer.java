package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerRefreshConsumer
        implements Callback
{
    private static final DrawerRefreshConsumer INSTANCE = new DrawerRefreshConsumer();

    private DrawerRefreshConsumer()
    {
    }

    public static DrawerRefreshConsumer getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void accept(Object paramObject)
    {
        BaseDrawerActivity.noOp();
    }
}
