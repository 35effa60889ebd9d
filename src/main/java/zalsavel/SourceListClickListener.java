/*
 * Per-fragment click handler that calls the fragment's retry, for example from a retry control on
 * the source list.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

public final class SourceListClickListener implements View.OnClickListener
{
    private final BaseSourceListFragment fragment;

    private SourceListClickListener(BaseSourceListFragment fragment)
    {
        this.fragment = fragment;
    }

    public static SourceListClickListener create(BaseSourceListFragment fragment)
    {
        return new SourceListClickListener(fragment);
    }

    @Override
    public final void onClick(View v)
    {
        fragment.retry();
    }
}
