package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.SelectCurrentSourceActivity;

/**
 * Reloads the activity each time it fires. The value passed in is not read.
 */
public final class SelectSourceReloader implements Callback
{
	private final SelectCurrentSourceActivity activity;
	public SelectSourceReloader(SelectCurrentSourceActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object o)
	{
        activity.reload();
    }
}
