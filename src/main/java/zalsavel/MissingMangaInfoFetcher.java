/*
 * Finds the manga ids listed by the missing-id query that have no stored manga or a zero
 * last-update time. It fetches them from the server through loadMangasFromRemote in batches of at
 * most 400, then emits true. The cursor supplies each id's source id, which is passed along with
 * that id. A query or fetch failure ends the stream with onError; batches already fetched stay
 * stored.
 */
package zalsavel;

import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class MissingMangaInfoFetcher implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        Cursor cursor;
        SparseIntArray missingMangaIdToSource;
        List missingMangas;
        try {
            cursor = _this.database.queryMissingMangaIds((String) null);
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
            return;
        }
        missingMangaIdToSource = new SparseIntArray();
        missingMangas = new ArrayList<Integer>();
        int colIdx = cursor.getColumnIndex("manga_id");
        int sourceIdx = cursor.getColumnIndex("source_id");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Maps each id to its source id. A repeated id keeps the last source id read but is
            // listed twice.
            Integer id = cursor.getInt(colIdx);
            missingMangaIdToSource.put(id.intValue(), cursor.getInt(sourceIdx));
            missingMangas.add(id);
            cursor.moveToNext();
        }
        if (missingMangas.size() > 0) {
            int i;
            SparseArray<Manga> mangas = MangaRepositoryImpl.indexById((List)_this.database.getAllIn(missingMangas, Manga.class));
            ArrayList<Integer> realMissing = new ArrayList<Integer>();
            for (Object id2 : missingMangas) {
                int nextId = Integer.parseInt(id2.toString());
                // Ids with a stored row whose last update is nonzero are dropped, so only absent
                // or never-updated manga are fetched.
                if ((mangas.get(nextId) == null || mangas.get(nextId).getLastUpdate() == 0)) {
                    realMissing.add(nextId);
                }
            }
            repository.logger.d("MangaRepository", "retrieveMissingMangaInfo missing " + realMissing.size());
            // Fetch the missing manga in batches of at most 400
            int i2 = 0;
            while (i2 < realMissing.size()) {
                // For example, 950 missing ids give batches of 400, 400 and 150.
                int fetchList = Math.min(realMissing.size() - i2, 400);
                SparseIntArray realMissingSrc = new SparseIntArray();
                i = fetchList + i2;
                while (i2 < i) {
                    repository.logger.d("MangaRepository", "retrieveMissingMangaInfo missing id " + realMissing.get(i2));
                    // The inner loop advances i2 itself, so the outer loop resumes at the start of
                    // the next batch.
                    realMissingSrc.put(realMissing.get(i2), missingMangaIdToSource.get(((Integer) realMissing.get(i2)).intValue()));
                    i2++;
                }
                try {
                    _this.loadMangasFromRemote(realMissingSrc);
                } catch (Exception e2) {
                    // The cursor is closed here as well as at the end, because this path returns
                    // early.
                    cursor.close();
                    subscriber.onError(e2);
                    subscriber.onCompleted();
                    return;
                }
            }
        }
        cursor.close();
        subscriber.onNext(Boolean.valueOf(true));
        subscriber.onCompleted();
    }

    MissingMangaInfoFetcher(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
