/*
 * Emits the recent mangas read on another device, then completes. A list already cached on the
 * repository is emitted at once; otherwise the list is parsed from the recent-other-device
 * preference, sorted, given missing chapter names and cached. A missing, empty or empty-array
 * preference emits null without caching, so later subscriptions read it again.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecentMangaCallback implements Observable.OnSubscribe {

    private final RecentMangaRepository owner;

    RecentMangaCallback(RecentMangaRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object subscriber) {
        RecentMangaRepository repository = this.owner;
        Subscriber _subscriber = (Subscriber) subscriber;
        if (repository.cachedOtherDeviceList != null) {
            _subscriber.onNext(repository.cachedOtherDeviceList);
            _subscriber.onCompleted();
            return;
        }
        String json = App.getInstance().component.getPreferences().getString("recent-other-device", null);
        if (TextUtils.isEmpty(json)) {
            _subscriber.onNext(null);
            _subscriber.onCompleted();
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() == 0) {
                _subscriber.onNext(null);
                _subscriber.onCompleted();
                return;
            }
            List list = RecentMangaJson.fromJson(array);
            if (list != null) {
                // Sorted in the reverse of readTimeComparator order.
                Collections.sort(list, Collections.reverseOrder(RecentMangaRepository.readTimeComparator));
                // Fill in missing chapter names from the local repository
                for (RecentManga manga : (List<RecentManga>) list) {
                    if (TextUtils.isEmpty(manga.getChapName())) {
                        // first() blocks the subscribing thread for each manga lacking a chapter
                        // name until the chapter repository emits; if that source completes empty,
                        // first() throws and the catch below reports it through onError.
                        BlockingObservable blocking = BlockingObservable.from(RepositoryManager.getInstance()
                                .getChapterRepository().getChapter(manga.getChapId()));
                        MangaChapter chapter = (MangaChapter) blocking.first();
                        if (chapter != null) {
                            manga.setChapName(chapter.getTitle());
                        }
                    }
                }
            }
            // A null result from fromJson is stored too, which leaves the cache unset and forces a
            // reparse on the next subscription.
            repository.cachedOtherDeviceList = list;
            _subscriber.onNext(list);
            _subscriber.onCompleted();
        } catch (Exception e) {
            // Parse and lookup failures, JSONException included, go to onError and nothing is
            // cached.
            _subscriber.onError(e);
            _subscriber.onCompleted();
        }
    }
}
