/*
 * Click listener for the source list that passes the clicked position to the fragment's
 * selectSourceAt; the parent and the clicked view are not used.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.filter.SelectCurrentSourceFragment;

public final class SelectSourceClickListener implements RecyclerItemHolder.OnItemClickListener
{
	private final SelectCurrentSourceFragment fragment;
	
	public SelectSourceClickListener(SelectCurrentSourceFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public final void onItemClick(RecyclerView parent, int position, View view)
    {
        fragment.selectSourceAt(position);
    }
}
