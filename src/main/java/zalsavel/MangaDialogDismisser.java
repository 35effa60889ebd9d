package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;

/**
 * Closes the inner manga dialog only, not the fragment itself.
 */
public final class MangaDialogDismisser implements Callback {
    private final EditDownloadingMangaDialogFragment fragment;

    @Override
    public final void accept(Object o) {
        BaseDialogFragment fragment = this.fragment;
        // Acts only while the dialog exists and is showing.
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            try {
                // Any exception from dismiss is swallowed, so this callback never throws from
                // here.
                fragment.dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public MangaDialogDismisser(EditDownloadingMangaDialogFragment fragment) {
        this.fragment = fragment;
    }
}
