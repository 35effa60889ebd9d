/*
 * Filter header holder for the single layout, built by FilterAdapter when filterMode is 1; it only
 * passes its arguments on to NormalHolder.
 */
package zalsavel;

import android.content.Context;
import android.view.View;

import com.zalsavel.mangarock.android.screens.filter.adapter.NormalHolder;

public final class NormalHolderSingle extends NormalHolder
{
	public NormalHolderSingle(Context context, View view, NormalHolder.FilterCallback callback)
	{
		super(context, view, callback);
	}
}
