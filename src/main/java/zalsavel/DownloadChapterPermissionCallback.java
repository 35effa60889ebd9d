package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class DownloadChapterPermissionCallback implements Ht {
    private final DownloadChapterListDialogFragment fragment;
    private final AccountRepository repository;
    private final Integer chapterId;

    /**
     * Takes the permission flag, then reads the slot count through the dialog's lifecycle binder
     * and TaskRunner. The count is shown with the flag, chapter id and repository.
     */
    @Override
    public final void ॱ(Object obj) {
        DownloadChapterListDialogFragment fragment = this.fragment;
        AccountRepository repository = this.repository;
        Integer num = this.chapterId;
        Boolean canDownload = (Boolean) obj;
        // The flag, chapter id and repository are copied into finals for the lambda. They stay
        // fixed at the values from this call.
        final DownloadChapterListDialogFragment dl = fragment;
        Ha<Integer> model = repository.getSlotCountObservable();
        Ha bound = (Ha) dl.getLifecycleBinder().ˏ(model);
        final Boolean z = canDownload;
        final Integer num2 = num;
        final AccountRepository accountRepository = repository;
        ((Ha) TaskRunner.get().ˏ(bound)).ˋ((Ht<Integer>) count -> {
                   dl.showSlotInfo(z, num2, accountRepository, count);
               });
    }

    public DownloadChapterPermissionCallback(DownloadChapterListDialogFragment downloadChapterListDialogFragment, AccountRepository accountRepository, Integer num) {
        this.fragment = downloadChapterListDialogFragment;
        this.repository = accountRepository;
        this.chapterId = num;
    }
}
