/*
 * Takes a manga and starts a second stream. emitDownloadCounts feeds a new Observable, the
 * activity's lifecycle transformer wraps it, and applySchedulers wraps that result. The Pair it
 * emits, together with the manga, opens the added-to-queue dialog. The constructor captures the
 * fragment, the activity, the chapter range and two flags, and passes them on unchanged. Each call
 * creates and subscribes a new Observable.
 */
package zalsavel;

import android.util.Pair;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;


public final class DownloadChapterMangaHandler implements Action1 {
  private final DownloadChapterListDialogFragment fragment;
  private final boolean forceDownload;
  private final BaseActivity activity;
  private final int chapterStart;
  private final int chapterEnd;
  private final boolean showConfirm;

  public DownloadChapterMangaHandler(DownloadChapterListDialogFragment fragment, boolean forceDownload,
                                     BaseActivity activity, int chapterStart, int chapterEnd,
                                     boolean showConfirm) {
    this.fragment = fragment;
    this.forceDownload = forceDownload;
    this.activity = activity;
    this.chapterStart = chapterStart;
    this.chapterEnd = chapterEnd;
    this.showConfirm = showConfirm;
  }

  @Override
  public void call(Object manga) {
    DownloadChapterListDialogFragment fragment = this.fragment;
    boolean forceDownload = this.forceDownload;
    BaseActivity activity = this.activity;
    int chapterStart = this.chapterStart;
    int chapterEnd = this.chapterEnd;
    boolean showConfirm = this.showConfirm;
    // Cast once here; an argument that is not a Manga throws ClassCastException before any stream
    // is built.
    Manga manga0 = (Manga) manga;
    // emitDownloadCounts gets the subscriber cast to Subscriber and produces the pair passed
    // to the dialog.
    Observable observable = Observable.create(subscriber -> DownloadChapterListDialogFragment.emitDownloadCounts(
        forceDownload, (Subscriber) subscriber));
    // Wrapping order is lifecycle first, then schedulers; the subscribe below acts on the
    // outermost Observable.
    Observable observable0 = (Observable) activity.bindToLifecycle().call(observable);
    ((Observable) SchedulerTransformers.applySchedulers().call(observable0))
        .subscribe((Action1<Pair>) pair -> fragment.showAddedToQueueDialog(
            activity,
            manga0,
            chapterStart,
            chapterEnd,
            showConfirm,
            forceDownload,
            pair
        ));
  }
}
