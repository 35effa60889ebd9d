/*
 * Action1 that reacts to a Boolean by loading the account's slot count and handing the flag, the
 * stored chapter id, the repository and the count to the fragment's showSlotInfo. The count
 * observable is first passed through the fragment's lifecycle transformer, then through
 * SchedulerTransformers.applySchedulers, and only then subscribed. All three values the later
 * callback needs are captured when this object is constructed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.Observable;
import rx.functions.Action1;

public final class DownloadChapterPermissionCallback implements Action1 {
    private final DownloadChapterListDialogFragment fragment;
    private final AccountRepository repository;
    private final Integer chapterId;

    /**
     * Takes the permission flag, then reads the slot count bound to the dialog's lifecycle
     * with the io-to-main schedulers. The count is shown with the flag, chapter id and repository.
     */
    @Override
    public final void call(Object obj) {
        DownloadChapterListDialogFragment fragment = this.fragment;
        AccountRepository repository = this.repository;
        Integer num = this.chapterId;
        // The cast assumes the emitted value is a Boolean; any other type throws
        // ClassCastException here, before any subscription is made.
        Boolean canDownload = (Boolean) obj;
        final DownloadChapterListDialogFragment dl = fragment;
        Observable<Integer> model = repository.getSlotCountObservable();
        // The lifecycle transformer is applied before the schedulers, and the observable it
        // returns is what gets subscribed below.
        Observable bound = (Observable) dl.<Integer>bindToLifecycle().call(model);
        // These final copies are what the lambda captures; the lambda reads them when the count
        // arrives, not the fields.
        final Boolean z = canDownload;
        final Integer num2 = num;
        final AccountRepository accountRepository = repository;
        ((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe((Action1<Integer>) count -> {
                   dl.showSlotInfo(z, num2, accountRepository, count);
               });
    }

    public DownloadChapterPermissionCallback(DownloadChapterListDialogFragment downloadChapterListDialogFragment, AccountRepository accountRepository, Integer num) {
        this.fragment = downloadChapterListDialogFragment;
        this.repository = accountRepository;
        this.chapterId = num;
    }
}
