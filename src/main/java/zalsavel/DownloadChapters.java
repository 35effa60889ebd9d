/*
 * Fetches the manga through the repository and passes the request through the activity's
 * bindToLifecycle transformer when the activity is a BaseActivity. It then applies the app's
 * scheduler transformer and opens the download chapter list dialog on the first emission only.
 * Failures go to FavoriteErrorHandler. logPrepareError writes a tagged error line for such a
 * failure.
 */
package zalsavel;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

import rx.Observable;
import rx.functions.Action1;

/**
 * The "download" action of a manga's popup menu outside its info screen: the manga is made ready
 * (its info and chapters fetched when they were never loaded), then the chapter selection for
 * downloading opens over the activity.
 */
public final class DownloadChapters {
    private static final TagLogger LOG = TagLogger.builder().tag("DOWNLOAD_CHAPTERS").build();

    private DownloadChapters() {
    }

    public static void startChapterDownload(final Context context, final int mangaId) {
        // The selection is a dialog fragment, so only an activity that hosts fragments can show it.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // The fetch is lazy: nothing runs until the subscribe below.
        Observable<Manga> prepare = RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId);
        if (activity instanceof BaseActivity) {
            // Only BaseActivity offers the lifecycle transformer; other fragment activities
            // subscribe without it.
            prepare = (Observable<Manga>) ((BaseActivity) activity).<Manga>bindToLifecycle().call(prepare);
        }
        ((Observable<Manga>) SchedulerTransformers.<Manga>applySchedulers().call(prepare)).first().subscribe(new Action1<Manga>() {
            @Override
            public void call(Manga manga) {
                // The activity may have started finishing while the fetch ran; a null manga opens
                // nothing either.
                if (activity.isFinishing() || manga == null) {
                    return;
                }
                DownloadChapterListDialogFragment.newInstance(mangaId, false)
                        .show(activity.getSupportFragmentManager(), "DownloadChapterListDialogFragment");
            }
        }, FavoriteErrorHandler.getInstance());
    }

    /**
     * Package-private, so only code in this package can log through it.
     */
    static void logPrepareError(Throwable t) {
        LOG.error(t, "Could not prepare the manga for downloading chapters");
    }
}
