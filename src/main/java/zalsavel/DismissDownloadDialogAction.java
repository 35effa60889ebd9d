package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class DismissDownloadDialogAction implements Ht {
    private final DownloadChapterListDialogFragment fragment;

    /**
     * Any received value dismisses the dialog. The value itself is ignored.
     */
    @Override
    public final void ॱ(Object obj) {
        this.fragment.dismiss();
    }

    public DismissDownloadDialogAction(DownloadChapterListDialogFragment downloadChapterListDialogFragment) {
        this.fragment = downloadChapterListDialogFragment;
    }
}
