/*
 * Raw Action1 that ignores the value it receives and calls the fragment's loadSources, so any
 * emission of any type reloads the sources.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import rx.functions.Action1;

public final class SourceListRefresher implements Action1
{
    private final BaseSourceListFragment fragment;

    public SourceListRefresher(BaseSourceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object value)
    {
        fragment.loadSources();
    }
}
