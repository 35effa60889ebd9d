/*
 * Looks up the Favorite row for one manga id, emits a new list holding that favorite's new-chapter
 * entries, and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class FavoriteNewChaptersTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    FavoriteNewChaptersTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        Favorite favorite = (Favorite) ChapterRepositoryImpl.database.findById(Integer.valueOf(integer), Favorite.class);
        // The list is always created, so a missing favorite or a null new-chapter collection emits
        // an empty list rather than null. addAll copies the entries into this list, so it is not
        // the favorite's own collection object.
        List newChapters = new ArrayList();
        if (!(favorite == null || favorite.getNewChapters() == null)) {
            newChapters.addAll(favorite.getNewChapters());
        }
        subscriber.onNext(newChapters);
        subscriber.onCompleted();
    }
}
