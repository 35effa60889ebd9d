package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class ErrorHandler
        implements Callback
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
    public final void accept(Object paramObject)
    {
        BaseDrawerActivity.logDownloadsError((Throwable)paramObject);
    }
}
