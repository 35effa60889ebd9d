/*
 * ViewHolder for one genre row; the root view must be a LinearLayout because it is cast to one,
 * and the context is kept for building buttons.
 */
package zalsavel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public final class GenreRowHolder extends RecyclerView.ViewHolder
{
	public GenreRowHolder(Context context, View view)
	{
		super(view);
		
		this.context = context;
		layout = (LinearLayout) view;
	}
	
	LinearLayout layout;
	Context context;
}
