/*
 * Queues a download of chosen chapters of one manga. It blocks on a MangaLoader for the manga and
 * then loads the listed chapter rows with getAllIn. It sorts them with ChapterComparator and
 * passes their ids and titles to DownloadManager.addMangaDownload together with the manga's source
 * id. It emits FALSE when no manga is found or the enqueue call throws, and TRUE only when that
 * call returns normally.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DownloadChaptersTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl store;
    private final int mangaId;
    private final Collection chapters;

    DownloadChaptersTask(MangaRepositoryImpl MangaRepositoryImpl, int i, Collection collection) {
        store = MangaRepositoryImpl;
        mangaId = i;
        chapters = collection;
    }

    @Override
    public final void call(Object obj) {
        boolean bool = false;
        MangaRepositoryImpl MangaRepositoryImpl = store;
        int integer = mangaId;
        Collection collection = chapters;
        Subscriber subscriber = (Subscriber) obj;
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new MangaLoader(MangaRepositoryImpl, integer, false)));
        Manga manga = (Manga) awaiter.first();
        Object result;
        // A null manga skips the chapter lookup entirely, so there is no source id to download
        // from.
        if (manga == null) {
            result = Boolean.valueOf(false);
        } else {
            List chapterList = MangaRepositoryImpl.database.getAllIn(collection, MangaChapter.class);
            // Sorting before both lists are built keeps them aligned: position i in ids and in
            // titles always refers to the same chapter, in ChapterComparator order.
            Collections.sort(chapterList, ChapterComparator.getInstance());
            ArrayList titles = new ArrayList(chapterList.size());
            ArrayList ids = new ArrayList(chapterList.size());
            Iterator it = chapterList.iterator();
            while (it.hasNext()) {
                MangaChapter mangaChapter = (MangaChapter) it.next();
                titles.add(mangaChapter.getTitle());
                ids.add(Integer.valueOf(mangaChapter.getId()));
            }
            if (titles.size() != chapterList.size()) {
                result = Boolean.valueOf(false);
            } else {
                try {
                    DownloadManager.getInstance().addMangaDownload(manga.getSource().getId(), integer, ids, titles);
                    bool = true;
                } catch (Exception e) {
                }
                result = Boolean.valueOf(bool);
            }
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
