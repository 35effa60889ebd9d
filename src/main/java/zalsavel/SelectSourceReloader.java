package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.SelectCurrentSourceActivity;
import rx.functions.Action1;

/**
 * Closes the activity with its result once the chosen source is looked up. The value passed in
 * is not read.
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
        activity.finishWithResult();
    }
}
