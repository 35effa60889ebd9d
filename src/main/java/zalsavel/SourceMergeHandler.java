/*
 * Second step of building the source list. It combines the installed sources with the map from
 * SourceListResultHandler through BaseSourceListFragment.buildSourceItems. It then passes the
 * installed sources and the built items to the fragment's showSources.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.functions.Action1;

final class SourceMergeHandler implements Action1<List<MangaSource>>
{
    private final Map sourceMap;

    private final BaseSourceListFragment fragment;

    SourceMergeHandler(BaseSourceListFragment fragment, Map sourceMap)
    {
        this.fragment = fragment;
        this.sourceMap = sourceMap;
    }

    @Override
    public final void call(List<MangaSource> mangaSources)
    {
        // Observable.create runs buildSourceItems only when the chain is subscribed, and
        // buildSourceItems gets the subscriber to emit the item list or an error.
        Observable<List> models = Observable.create(subscriber ->
                BaseSourceListFragment.buildSourceItems(sourceMap, mangaSources, subscriber));
        models = fragment.<List>bindToLifecycle().call(models);
        // Unlike the other chains here, only SchedulerTransformers.mainThread is applied, and
        // failures go to reportRefreshError rather than reportLoadError.
        SchedulerTransformers.<List>mainThread().call(models).subscribe((List models1) ->
                fragment.showSources(mangaSources, models1), error ->
                BaseSourceListFragment.reportRefreshError(fragment, error));
    }
}
