/*
 * Opens the PhotoViewer reader for a manga after working out which chapter and page to start on.
 * Each public entry point ends in openReader. openReader runs blocking repository lookups inside
 * an Observable, builds a MangaEntry and launches the viewer from the subscriber, and
 * ReaderErrorHandler logs any failure.
 */
package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.observables.BlockingObservable;

public final class ReaderLauncher {
    private static final TagLogger LOG = TagLogger.builder().tag("READHELPER").build();

    public static void openChapter(Context context, int mangaId, int chapterId) {
        // Page -1 lets openReader reuse the saved page when the recent record points at this
        // chapter, and use page 0 otherwise.
        openReader(context, mangaId, chapterId, -1);
    }

    public static void openManga(Context context, int mangaId) {
        // Both are -1, so the chapter and page come from the recent record or fall back to the
        // first listed chapter at page 0.
        openReader(context, mangaId, -1, -1);
    }

    /**
     * Looks up the first chapter id first. On error it logs, then opens with chapter and page both
     * -1.
     */
    public static void openFirstChapter(Context context, int mangaId) {
        Observable<Integer> observable = RepositoryManager.getInstance().getChapterRepository().getFirstChapterId(mangaId);
        if (context instanceof BaseActivity) {
            observable = (Observable) ((BaseActivity) context).<Integer>bindToLifecycle().call(observable);
        }
        ((Observable) SchedulerTransformers.<Integer>applySchedulers().call(observable)).subscribe(chapterId -> openReader(context, mangaId, ((Integer) chapterId).intValue(), -1), e -> {
            LOG.error((Throwable) e, "Load first downloaded or recent chapter fail");
            ((Throwable) e).printStackTrace();
            ReaderLauncher.openReader(context, mangaId, -1, -1);
        });
    }

    public static void openReader(Context context, int mangaId, int chapId, int page) {
        // In restrict mode without the viewer enabled, nothing opens and only a debug line is
        // logged.
        if (AppPreferences.isRestrictMode() && !AppPreferences.isRestrictViewerEnable()) {
            LOG.debug("Show popup for no read manga function");
            return;
        }
        Observable observable;
        Observable<MangaEntry> observable2 = Observable.create(emitter -> {
            int chapterId = chapId;
            int nPage = page;
            BlockingObservable mangaAwaiter;
            // Each first() blocks the subscribing thread until that repository observable emits.
            Manga manga = (Manga) (mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId))).first();
            BlockingObservable recentAwaiter;
            RecentManga recent = (RecentManga) (recentAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getRecentRepository().getRecentManga(mangaId))).first();
            // A missing manga triggers one refresh and one more lookup; there is no further retry.
            if (manga == null) {
                BlockingObservable refreshAwaiter;
                (refreshAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().refresh(mangaId))).first();
                BlockingObservable reloadAwaiter;
                manga = (Manga) (reloadAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId))).first();
            }
            // A negative chapter means none was given. The code uses the recent chapter when the
            // recent record is for this manga, otherwise the first from listChapters, and errors
            // if that list is null or empty.
            if (chapterId < 0) {
                if (recent != null && recent.getMangaId() == mangaId) {
                    chapterId = recent.getChapId();
                } else {
                    BlockingObservable chaptersAwaiter;
                    List<MangaChapter> chapters = (List<MangaChapter>) (chaptersAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().listChapters(mangaId, true))).first();
                    if (chapters == null || chapters.size() == 0) {
                        emitter.onError(new IllegalStateException("No chapter found"));
                        return;
                    }
                    chapterId = chapters.get(0).getId();
                }
            }
            if (nPage < 0) {
                // The saved page is reused only when the recent record matches both manga and
                // chapter. For example, with recent at chapter 7 page 12, opening chapter 7 gives
                // page 12 and opening chapter 9 gives page 0.
                if (recent != null && recent.getMangaId() == mangaId && recent.getChapId() == chapterId) {
                    nPage = recent.getCurrentPage();
                } else {
                    nPage = 0;
                }
            }
            // The last argument is true when the manga direction equals 0.
            emitter.onNext(new MangaEntry(manga.getSource().getSourceName(), chapterId, manga, manga.getSource().getId(), nPage, manga.getDirection() == 0));
            emitter.onCompleted();
        });
        if (context instanceof BaseActivity) {
            // Here scheduling is applied before lifecycle binding, the reverse of the order used
            // in openFirstChapter.
            observable = (Observable) ((BaseActivity) context).bindToLifecycle().call((Observable) SchedulerTransformers.<MangaEntry>applySchedulers().call(observable2));
        } else {
            observable = (Observable) SchedulerTransformers.<MangaEntry>applySchedulers().call(observable2);
        }
        observable.subscribe((Action1<MangaEntry>) entry -> {
            Intent intent = new Intent(context, PhotoViewer.class);
            intent.putExtra("reader_info", entry);
            // Activities start the viewer with request code 6574 so they receive its result, and
            // other contexts use a plain startActivity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 6574);
            } else {
                context.startActivity(intent);
            }
        }, ReaderErrorHandler.getInstance());
    }

    /**
     * Logs a warning and prints the stack trace; nothing is shown to the user.
     */
    static void logPrepareError(Throwable e) {
        LOG.warn("Could not prepare data for reader", new Object[0]);
        e.printStackTrace();
    }
}
