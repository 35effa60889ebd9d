/*
 * Refreshes every favourite against the remote API and emits true, or false when there are no
 * favourites. It first blocks on MissingMangaInfoFetcher. It then reads all favourite rows into
 * parallel id and last-sync lists and sends them to getMultipleMangaInfo in batches of up to 400.
 * For each returned manga with a local copy, it updates the Favorite's new-chapter list when
 * chapters were added, may notify and queue downloads, and replaces the stored manga, categories
 * and chapters. After all batches it may show one stacked notification, and it updates the badge.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FavoritesSyncer implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        final MangaRepositoryImpl _this = repository;
        BlockingObservable missingInfo = BlockingObservable.from(Observable.create(new MissingMangaInfoFetcher(_this)));
        missingInfo.first();
        boolean hasFavorites = false;
        Cursor favoritesCursor = _this.database.getFavoritesCursor();
        // An open, non-empty cursor is required. Otherwise any open cursor is closed and false is
        // emitted without contacting the server.
        if (favoritesCursor != null && !favoritesCursor.isClosed() && favoritesCursor.getCount() > 0) {
            hasFavorites = true;
        }
        if (!hasFavorites) {
            if (favoritesCursor != null && !favoritesCursor.isClosed()) {
                favoritesCursor.close();
            }
            subscriber.onNext(Boolean.valueOf(false));
            subscriber.onCompleted();
            return;
        }
        // mangaIds and lastSyncs stay index-aligned, so the same subList range pairs each id with
        // its own last-sync time.
        List<Integer> mangaIds = new ArrayList<Integer>();
        List<Long> lastSyncs = new ArrayList<Long>();
        Set<Integer> updatedFavorites = new HashSet<Integer>();
        favoritesCursor.moveToFirst();
        while (!favoritesCursor.isAfterLast()) {
            Favorite currentFav = new Favorite().fromCursor(favoritesCursor);
            mangaIds.add(currentFav.getMangaId());
            lastSyncs.add(currentFav.getLastSync());
            // Favourites that already have new chapters count as updated even if this sync finds
            // nothing new, which alone can trigger the stacked notification.
            if (currentFav.getNumNewChapters() > 0) {
                updatedFavorites.add(currentFav.getMangaId());
            }
            favoritesCursor.moveToNext();
        }
        favoritesCursor.close();
        // Sync the favorites in batches of at most 400
        int startIdx = 0;
        while (startIdx < mangaIds.size()) {
            // For example, 950 ids give the ranges 0-400, 400-800 and 800-950.
            int endIdx =  Math.min(startIdx + 400, mangaIds.size());
            List<Integer> fetchIds = mangaIds.subList(startIdx, endIdx);
            List<Long> syncIds = lastSyncs.subList(startIdx, endIdx);
            List<Manga> netMangas;
            try {
                netMangas = _this.remoteSource.getMultipleMangaInfo(fetchIds, syncIds);
            } catch (Exception e) {
                subscriber.onError(e);
                subscriber.onCompleted();
                return;
            }
            for (Manga net : netMangas) {
                if (net != null) {
                    int mangaId = net.getId();
                    BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, mangaId, false)));
                    Manga local = (Manga) mangaLoader.first();
                    // Returned manga that have no local copy are skipped entirely.
                    if (local != null) {
                        List oldChapters = _this.database.queryWhere(local, MangaChapter.class, "manga_id");
                        local.setChapters(oldChapters);
                        // newChapterIds receives the stored chapters and the server's chapters.
                        // Only a non-empty result touches the Favorite, notifications and
                        // downloads.
                        ArrayList<Integer> downloadChapters = MangaRepositoryImpl.newChapterIds(oldChapters, net.getChapters());
                        if (downloadChapters.size() > 0) {
                            updatedFavorites.add(net.getId());
                            Favorite localFav = (Favorite)_this.database.findById(net.getId(), Favorite.class);
                            // The Favorite is rebuilt from the server copy, keeping the stored
                            // source id and the new-chapter list derived below.
                            Favorite updatedFav = new Favorite(net);
                            updatedFav.setSourceId(localFav.getSourceId());
                            List<Integer> existingNews = localFav.getNewChapters();
                            if (existingNews == null || existingNews.size() == 0) {
                                updatedFav.setNumNewChapters(downloadChapters.size());
                                updatedFav.setNewChapters(downloadChapters);
                            } else {
                                Set<Integer> netChapterIds = new HashSet<Integer>(net.getChapters().size());
                                for (MangaChapter chapter : net.getChapters()) {
                                    netChapterIds.add(Integer.valueOf(chapter.getId()));
                                }
                                Set<Integer> newIds = new HashSet<Integer>(downloadChapters);
                                for (Integer existingId : existingNews) {
                                    if (netChapterIds.contains(existingId)) {
                                        newIds.add(existingId);
                                    }
                                }
                                updatedFav.setNumNewChapters(newIds.size());
                                updatedFav.setNewChapters(new ArrayList<Integer>(newIds));
                            }
                            _this.database.save(updatedFav);
                            ArrayList<Integer> downloadIds = new ArrayList<Integer>();
                            ArrayList<String> downloadTitles = new ArrayList<String>();
                            // Walks the server chapters, so ids and titles are gathered in the
                            // server's order and stay paired by index.
                            for (MangaChapter chapter2 : net.getChapters()) {
                                if (downloadChapters.contains(Integer.valueOf(chapter2.getId()))) {
                                    downloadIds.add(Integer.valueOf(chapter2.getId()));
                                    downloadTitles.add(chapter2.getTitle());
                                    MangaRepositoryImpl.logger.d("Enqueue download " + chapter2.getId() + " " + chapter2.getTitle());
                                }
                            }
                            // A per-manga notification is shown only when new-chapter notices are
                            // on and stacking is off. The stacked case is handled once, after all
                            // batches.
                            if (!(!AppPreferences.isFavoriteNotifyNewChapter() || AppPreferences.isFavoriteStackNotifications())) {
                                NewChapterNotifier.showNewChapters(App.getInstance().component.getContext(), local, downloadTitles);
                            }
                            // Queueing runs only if this preference and the check below both hold.
                            // A queueing failure is logged and does not stop the sync.
                            if (isFavoriteAutoDownloadNewChapter()) {
                                // Reflective check whether auto download may run now
                                boolean autoDownload;
                                try {
                                    autoDownload = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
                                } catch (Throwable e) {
                                    // For an InvocationTargetException, the cause is the exception
                                    // the invoked method itself threw, rethrown unchecked.
                                    throw sneakyThrow(e.getCause());
                                }
                                if (autoDownload) {
                                    try {
                                        DownloadManager.getInstance().addMangaDownload(local.getSource().getId(), local.getId(), downloadIds, downloadTitles);
                                    } catch (Exception ex) {
                                        MangaRepositoryImpl.logger.w("MangaRepository", "Cannot auto queue new chapters", ex);
                                    }
                                }
                            }
                        }
                        // Runs for every returned manga with a local copy, whether or not it has
                        // new chapters. The server copy replaces the stored one, keeping the local
                        // source, taking a fresh last-viewed time, and getting a category string
                        // reread after its categories are saved.
                        net.setSource(local.getSource());
                        net.setLastViewed(System.currentTimeMillis());
                        _this.database.deleteCategoryMaps(local.getCategories());
                        _this.database.saveAll(net.getCategories());
                        net.setCategoriesStr(_this.database.getCategoriesStr(local.getId()));
                        _this.database.save(net);
                        // Evicts the cached copy so MangaLoader rereads the replaced row.
                        _this.mangaCache.remove(Integer.valueOf(local.getId()));
                        // copyReadState gets the stored chapters loaded above and runs before
                        // clearChapters deletes them.
                        MangaRepositoryImpl.copyReadState(oldChapters, net.getChapters());
                        _this.database.clearChapters(local.getId());
                        _this.database.saveAll((Collection) net.getChapters());
                        // An existing download record gets the new name, thumbnail and chapter
                        // total. None is created when the record is absent.
                        MangaDownloadInfo downloadInfo = (MangaDownloadInfo)_this.database.findById(net.getId(), MangaDownloadInfo.class);
                        if (downloadInfo != null) {
                            downloadInfo.mangaName = net.getName();
                            downloadInfo.thumbnailUrl = net.getThumbnailUrl();
                            downloadInfo.totalChapters = net.getTotalChapters();
                            _this.database.update(downloadInfo);
                        }
                    }
                }
            }
            startIdx += 400;
        }
        // Shows one stacked notification when any favourite counted as updated and both notices
        // and stacking are on.
        if (!(
            updatedFavorites.size() <= 0 ||
            !AppPreferences.isFavoriteNotifyNewChapter() ||
            !AppPreferences.isFavoriteStackNotifications())) {
            NewChapterNotifier.showStackedNewChapters(App.getInstance().component.getContext());
        }
        _this.updateBadge();
        subscriber.onNext(Boolean.valueOf(true));
        subscriber.onCompleted();
    }

    FavoritesSyncer(MangaRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Any throwable from the preference read is rethrown unchecked.
     */
    private static boolean isFavoriteAutoDownloadNewChapter() {
        try {
            return AppPreferences.isFavoriteAutoDownloadNewChapter();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so the throwable escapes as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
