package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.List;
import java.util.Map;

/**
 * Every lookup returns an Ha.
 */
public interface MangaSourceService {

    public Ha<List<MangaSource>> getAllSources();

    public Ha<List<MangaSource>> getInstalledSources();

    public Ha<MangaSource> getSourceById(final int sourceId);

    /**
     * Tasks here call isComplete, getLastUpdate and setLastUpdate on this result without a null
     * check.
     */
    public Ha<MangaSource> getRemoteSourceById(final int sourceId);

    public Ha<MangaSource> getLocalSourceById(final int sourceId);

    public Ha<MangaSource> getSelectedSource();

    public Ha<List<MangaSource>> getEnabledSources();

    public Ha<List<MangaSource>> searchSources(final String query);

    public Ha<String> getSourceName(final int sourceId);

    public Ha<String> getSourceNames(final int[] sourceIds);

    public Ha<Boolean> hasMangaMatching(final int sourceId, final int mangaId, final List<String> filters);

    public Ha<Map<String, List<MangaSource>>> getSourcesGroupedByLanguage();
}
