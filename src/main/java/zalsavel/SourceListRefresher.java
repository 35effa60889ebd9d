package zalsavel;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

/**
 * Ignores the emitted value. Any emission just triggers a fresh source load.
 */
public final class SourceListRefresher implements Callback
{
    private final BaseSourceListFragment fragment;

    public SourceListRefresher(BaseSourceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value)
    {
        fragment.loadSources();
    }
}
