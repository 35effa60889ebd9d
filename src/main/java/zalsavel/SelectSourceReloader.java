package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.SelectCurrentSourceActivity;
import rx.functions.Action1;

/**
 * Reloads the activity each time it fires. The value passed in is not read.
 */
public final class SelectSourceReloader implements Action1
{
	private final SelectCurrentSourceActivity activity;
	public SelectSourceReloader(SelectCurrentSourceActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void call(Object o)
	{
        activity.reload();
    }
}
