/*
 * Rx action that closes the manga dialog fragment's progress dialog if one exists and is showing;
 * the emitted value is ignored. Any exception from dismiss is caught and dropped, so it never
 * reaches the subscriber.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;
import rx.functions.Action1;

public final class MangaDialogDismisser implements Action1 {
    private final EditDownloadingMangaDialogFragment fragment;

    @Override
    public final void call(Object o) {
        BaseDialogFragment fragment = this.fragment;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            try {
                fragment.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public MangaDialogDismisser(EditDownloadingMangaDialogFragment fragment) {
        this.fragment = fragment;
    }
}
