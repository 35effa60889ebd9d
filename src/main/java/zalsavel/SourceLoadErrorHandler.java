/*
 * Error callback for a source lookup on SourceInfoActivity that logs the failure through the
 * activity's static logger, tagged with the activity's sourceId, and does nothing else.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;
import rx.functions.Action1;

public final class SourceLoadErrorHandler implements Action1<Throwable>
{
    private final SourceInfoActivity activity;

    public SourceLoadErrorHandler(SourceInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void call(Throwable throwable)
    {
        SourceInfoActivity.logger.error(throwable, "Could not load source " + activity.sourceId);
    }
}
