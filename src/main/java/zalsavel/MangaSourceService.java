/*
 * Declares the asynchronous operations on manga sources: listing all, installed or enabled
 * sources, looking one up by id, choosing and reading the selected source, searching by text,
 * fetching a script, joining names, submitting crawled pages and grouping sources by language.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.List;
import java.util.Map;
import rx.Observable;

/**
 * Every lookup returns an Observable.
 */
public interface MangaSourceService {

    public Observable<List<MangaSource>> getAllSources();

    public Observable<List<MangaSource>> getInstalledSources();

    public Observable<MangaSource> getSourceById(final int sourceId);

    public Observable<MangaSource> getSource(final int sourceId);

    public Observable<MangaSource> selectSource(final int sourceId);

    public Observable<MangaSource> getSelectedSource();

    public Observable<List<MangaSource>> getEnabledSources();

    public Observable<List<MangaSource>> searchSources(final String query);

    public Observable<String> getScript(final int sourceId);

    /**
     * Several ids map to one combined String rather than to one String per id.
     */
    public Observable<String> getSourceNames(final int[] sourceIds);

    public Observable<Boolean> submitCrawledPages(final int sourceId, final int mangaId, final List<String> filters);

    public Observable<Map<String, List<MangaSource>>> getSourcesGroupedByLanguage();
}
