/*
 * Opens the reader for a recently read manga. launchReader fetches the full Manga by the recent
 * entry's id, bound to the activity lifecycle and run through the background transformer, then
 * starts PhotoViewer with a MangaEntry that carries the saved position.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import rx.Observable;
import rx.functions.Action1;

public final class RecentMangaLauncher {
    private static final TagLogger LOG = TagLogger.builder().tag("MANGAITEMACTION").build();

    public static void launchReader(final BaseActivity activity, final RecentManga recentManga) {
        Observable manga = RepositoryManager.getInstance().getMangaRepository().getManga(true, recentManga.getMangaId());
        manga =(Observable)activity.bindToLifecycle().call(manga);

        ((Observable)SchedulerTransformers.background().call(manga)).subscribe(new Action1<Manga>() {
            public void call(Manga manga) {
                // The entry combines the loaded manga's source name with the chapter, source id
                // and page saved in recentManga. The last argument is true only when the manga's
                // direction is 0.
                activity.launchActivity(1, PhotoViewer.class, "reader_info", new MangaEntry(manga.getSource().getSourceName(),
                        recentManga.getChapId(), manga, recentManga.getSourceId(), recentManga.getCurrentPage(), manga.getDirection() == 0));
            }
        }, ReaderLoadErrorHandler.getInstance());
    }

    /**
     * Only logs; when the lookup fails, no reader is opened.
     */
    static void onLoadError(Throwable t) {
        LOG.error(t, "Load data error");
    }
}
