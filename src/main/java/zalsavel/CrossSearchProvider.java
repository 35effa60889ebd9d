/*
 * Runs a cross-source manga search and hands the result to RxJava subscribers as a cursor. The
 * two-argument query wraps a CrossSearchTask, which resolves source ids and then calls
 * runCrossSearch on this provider. Nothing runs until the returned Observable is subscribed, and
 * each subscription repeats the work on the subscribing thread.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Answers cross-source searches. Each query hands a task object to Observable.create, and the search itself
 * runs in runCrossSearch.
 */
public final class CrossSearchProvider implements CrossSearchRepository {
    private Context mContext;

    private static final TagLogger LOGGER = TagLogger.builder().tag("CROSS").build();
    private MangaDao database;
    /**
     * Holds the country string built by the latest runCrossSearch call. It is overwritten on every
     * call and shared by all subscriptions on this instance.
     */
    private String sourceIdsParam;

    public CrossSearchProvider(Context context) {
        mContext = context;
        database = OrmliteMRCacheServiceImpl.getInstance(mContext);
    }

    @Override
    public final Observable<Cursor> query(String searchKey, String keyword) {
        return Observable.create(new CrossSearchTask(this, searchKey, keyword));
    }

    @Override
    public final Observable<Cursor> query(String key) {
        return Observable.create(new ForwardTask(this, key));
    }

    /**
     * Emits one item and then completes, or reports an error. The item is null when the service
     * returns nothing, otherwise a CrossSearchCursor. Every emission first checks isUnsubscribed,
     * so a subscriber that has left receives nothing.
     */
    void runCrossSearch(Subscriber<? super Cursor> subscriber, int[] sourceIds, String keyword) {
        String country = AppPreferences.getAppCountry();
        // generate id and country params
        String ids = "";
        String countries = "";
        for (int id : sourceIds) {
            countries += country + ";";
            ids += String.valueOf(id) + ";";
        }
        sourceIdsParam = countries;
        try {
            List<MangaCrossSearchResult> resultList =
                    ApiClient.getInstance().getHttpService().searchAcrossSource(ids, sourceIdsParam, keyword);
            if (resultList == null || resultList.isEmpty()) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
                return;
            }

            CrossSearchCursor cursor = new CrossSearchCursor(new String[]{
                    BaseColumns._ID,
                    "sid",
                    "name",
                    "author"});
            List<SectionItem> results = new ArrayList<>();
            for (int i = 0; i < resultList.size(); i++) {
                MangaCrossSearchResult searchResult = resultList.get(i);
                // Blocks until the source repository emits, to get this result's section name. Any
                // exception thrown while labelling a section is handled by the catch below.
                BlockingObservable jf = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository()
                        .getSource(searchResult.getSourceID()));
                MangaSource source = (MangaSource) jf.first();
                // There is one section per search result, added in the same order as that result's
                // rows.
                SectionItem sectionItem = new SectionItem(searchResult.getMangaCount()
                        , source.getSourceName());
                results.add(sectionItem);
                for (MangaMinimumInfo mangaMinimumInfo : searchResult.getMangas()) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    row.add(mangaMinimumInfo.getMangaId());
                    row.add(mangaMinimumInfo.getSourceId());
                    row.add(mangaMinimumInfo.getName());
                    row.add(mangaMinimumInfo.getAuthor());
                }
            }

            // The cursor's results field stays null until all rows are built.
            cursor.results = results;
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onNext(cursor);
            subscriber.onCompleted();
        } catch (Exception e) {
            LOGGER.error(e, "search fail");
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onError(e);
        }
    }

    /**
     * A MatrixCursor that also carries the section list, so one emitted object holds both the rows
     * and their source headings.
     */
    public static final class CrossSearchCursor extends MatrixCursor {
        public List<SectionItem> results;

        public CrossSearchCursor(String[] columnNames) {
            super(columnNames);
        }
    }
}
