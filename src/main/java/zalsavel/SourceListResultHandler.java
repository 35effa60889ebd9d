package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import java.util.Map;

/**
 * Receives the map fetched earlier and then loads the source list. Both are passed on together to
 * be merged.
 */
public final class SourceListResultHandler implements Callback<Map>
{
    private final BaseSourceListFragment fragment;

    public SourceListResultHandler(BaseSourceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Map oppositeSources)
    {
        Observable<List<MangaSource>> sources = RepositoryManager.getInstance().sourceRepository().listSources();
        sources = fragment.getLifecycleProvider().bind(sources);
        // A failure at this step is reported as a load error. Merge failures are reported as
        // refresh errors instead.
        TaskRunner.io().apply(sources).subscribe(new SourceMergeHandler(fragment, oppositeSources), error -> BaseSourceListFragment.reportLoadError(fragment, error));
    }
}
