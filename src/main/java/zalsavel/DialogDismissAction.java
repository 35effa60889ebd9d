package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * The emitted value is ignored; every emission dismisses the fragment.
 */
public final class DialogDismissAction implements Callback {
    private final EditDownloadingChapterDialogFragment fragment;

    @Override
    public final void accept(Object o) {
        this.fragment.dismiss();
    }

    public DialogDismissAction(EditDownloadingChapterDialogFragment fragment) {
        this.fragment = fragment;
    }
}
