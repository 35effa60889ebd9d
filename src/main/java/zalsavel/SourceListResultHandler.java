/*
 * First step of building the source list. Given a map of sources, it requests the installed
 * sources and passes both to SourceMergeHandler, which builds the items and shows them.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.functions.Action1;

public final class SourceListResultHandler implements Action1<Map>
{
    private final BaseSourceListFragment fragment;

    public SourceListResultHandler(BaseSourceListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Map oppositeSources)
    {
        Observable<List<MangaSource>> sources = RepositoryManager.getInstance().getSourceRepository().getInstalledSources();
        // The request is bound to the fragment's lifecycle before schedulers are applied, and a
        // failure here goes to reportLoadError with this fragment.
        sources = fragment.<List<MangaSource>>bindToLifecycle().call(sources);
        SchedulerTransformers.<List<MangaSource>>applySchedulers().call(sources).subscribe(new SourceMergeHandler(fragment, oppositeSources), error -> BaseSourceListFragment.reportLoadError(fragment, error));
    }
}
