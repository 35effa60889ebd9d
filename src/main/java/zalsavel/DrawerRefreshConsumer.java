/*
 * Shared Rx callback whose only effect is calling BaseDrawerActivity.noOp for each value; the
 * value is ignored, and the single instance comes from getInstance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerRefreshConsumer
        implements Action1
{
    /**
     * Holds no state, so one instance is reused by all subscribers.
     */
    private static final DrawerRefreshConsumer INSTANCE = new DrawerRefreshConsumer();

    private DrawerRefreshConsumer()
    {
    }

    public static DrawerRefreshConsumer getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Object paramObject)
    {
        BaseDrawerActivity.noOp();
    }
}
