/*
 * Exercises the app's API client end to end against the ApiServer that StandIns.Api starts for the
 * class. It covers source and catalog loads landing in the cache database, manga info with its
 * chapters and the not-updated answer, cross-source search, chapter pages and image downloads, and
 * each error code the client maps. Observables are run to their first item by blocking. Most tests
 * first call loadCatalog so that the sources and manga exist in the database before they are read.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.enums.HttpMethod;
import com.zalsavel.mangarock.android.lib.http.HttpClient;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import standin.StandIns;

/** The app's API client (MangaRockHttpService through ApiClient) as its repositories and tasks call it. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends StandIns.Api {

    /**
     * Blocks the test thread until the observable emits, so each call has finished before the
     * asserts. An error is rethrown as a RuntimeException, and an empty observable throws
     * NoSuchElementException.
     */
    private static <T> T first(Observable<T> o) {
        return o.toBlocking().first();
    }

    private static Throwable errorOf(Observable<?> o) {
        try {
            first(o);
        } catch (RuntimeException e) {
            // When the error came wrapped, its cause is the error the client raised; otherwise the
            // exception itself is returned, so NoSuchElementException from an empty observable is
            // returned as well.
            return e.getCause() != null ? e.getCause() : e;
        }
        // Reached only if the observable emitted a value, which an error test counts as a failure.
        throw new AssertionError("no error");
    }

    /**
     * The cache database that the repositories write to, opened on the test application.
     */
    private static MangaDao db() {
        return OrmliteMRCacheServiceImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MangaRepositoryImpl mangas() {
        return (MangaRepositoryImpl) RepositoryManager.getInstance().getMangaRepository();
    }

    /** The app's start: all sources, then the catalog of source 71 (what QueryMangaCursorTask runs). */
    private static List<Manga> loadCatalog() {
        first(RepositoryManager.getInstance().getSourceRepository().getAllSources());
        return catalog(71);
    }

    @SuppressWarnings("unchecked")
    private static List<Manga> catalog(int sourceId) {
        // Observable.create takes the task as its subscribe action. The emitted value is cast to
        // List<Manga> unchecked, which is why the warning is suppressed.
        return (List<Manga>) first(Observable.create(new FetchMangaListTask(mangas(), sourceId)));
    }

    @Test
    public void sourcesAndCatalogLandInTheDatabase() {
        List<Manga> list = loadCatalog();

        // Three sources are stored, and loading source 71's catalog also marks that source
        // complete.
        assertEquals(3, db().getAll(MangaSource.class).size());
        assertEquals(8, list.size());
        assertEquals("Lantern Keeper", db().findById(1001, Manga.class).getName());
        assertTrue(db().findById(71, MangaSource.class).isComplete());
    }

    @Test
    public void infoOfOneMangaWithItsChaptersThenCode105() {
        loadCatalog();

        MangaInfoWrapper info = first(mangas().getMangaInfo(1001));
        assertEquals(4, info.manga.getChapters().size());
        assertEquals(4, db().getChapters(1001, true).size());
        assertEquals(100101, db().getChapters(1001, true).get(0).getId());

        // asked again with its last update: the server answers 105, nothing to write
        assertTrue(first(mangas().getMangaInfo(1001)).isNotUpdated);
    }

    @Test
    public void searchAcrossTheSourcesOfALanguage() {
        loadCatalog();
        Context context = RuntimeEnvironment.getApplication();

        Cursor cursor = first(new CrossSearchProvider(context).query("en", "lantern"));

        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Lantern Keeper", cursor.getString(cursor.getColumnIndex("name")));
        // api.getRequests records each request as method and path. The prefix check proves the
        // query went out as a POST with q=lantern first in its query string.
        assertTrue(api.getRequests().stream().anyMatch(r -> r.startsWith("POST /query/android122world/search?q=lantern&")));
    }

    @Test
    public void pagesOfAChapterAndTheirImages() throws Exception {
        // This test does not call loadCatalog, because the pages are asked for by chapter id and
        // source id only.
        List<String> pages = first(RepositoryManager.getInstance().getChapterRepository().getChapterPages(100101, 71));

        assertTrue(pages.size() > 0);
        // Both the first page URL and the URL that AppUtils.getText builds for source 71 and manga
        // 1001 must answer 200, which shows the client's URLs point at the ApiServer.
        assertEquals(200, HttpClient.getInstance().request(new URL(pages.get(0)), HttpMethod.GET, null).getResponseCode());
        assertEquals(200, HttpClient.getInstance().request(new URL(AppUtils.getText(71, 1001)), HttpMethod.GET, null).getResponseCode());
    }

    @Test
    public void errorPathsOfTheClient() {
        loadCatalog();
        AccountDataSource chapters = RepositoryManager.getInstance().getChapterRepository();

        // a non-zero code (103, no such chapter): no pages
        assertTrue(first(chapters.getChapterPages(999999, 71)).isEmpty());

        // 111: the source is no longer served: an empty catalog, a manga that is not available
        assertTrue(catalog(73).isEmpty());
        assertTrue(errorOf(mangas().refresh(3001)) instanceof CancelledException);
        // 104: a licensed manga
        assertTrue(errorOf(mangas().refresh(1005)) instanceof MangaLicensedException);

        // an HTTP error (503) is reported after one attempt, not retried: no pages; the next call is answered
        int before = api.getRequests().size();
        api.failNext(503, 1);
        assertTrue(first(chapters.getChapterPages(100101, 71)).isEmpty());
        assertEquals(before + 1, api.getRequests().size());
        assertTrue(first(chapters.getChapterPages(100101, 71)).size() > 0);

        // a dropped connection is tried again, MAX_RETRIES attempts in all
        before = api.getRequests().size();
        // A status of 0 with a count of 100 fails more requests than the client will try, so every
        // attempt fails; the test requires at least three.
        api.failNext(0, 100);
        assertTrue(first(chapters.getChapterPages(100101, 71)).isEmpty());
        assertTrue(api.getRequests().size() - before >= 3);
        // api is shared by every test of the class, so the remaining failures are cleared here
        // before another test uses it.
        api.failNext(0, 0);
    }
}
