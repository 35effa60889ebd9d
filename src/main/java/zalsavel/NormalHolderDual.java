/*
 * Filter header holder for the dual layout; it adds nothing to NormalHolder and only passes its
 * arguments on.
 */
package zalsavel;

import android.content.Context;
import android.view.View;

import com.zalsavel.mangarock.android.screens.filter.adapter.NormalHolder;

public final class NormalHolderDual extends NormalHolder
{
	public NormalHolderDual(Context context, View view, NormalHolder.FilterCallback callback)
	{
		super(context, view, callback);
	}
}
