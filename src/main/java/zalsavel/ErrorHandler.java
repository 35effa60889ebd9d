/*
 * Shared Rx error callback that passes each received Throwable to
 * BaseDrawerActivity.logDownloadsError; it holds no state, so one instance is reused.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class ErrorHandler
        implements Action1
{
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler()
    {
    }

    public static ErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Object paramObject)
    {
        // The cast means only Throwable values may be delivered here.
        BaseDrawerActivity.logDownloadsError((Throwable)paramObject);
    }
}
