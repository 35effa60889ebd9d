/*
 * Rx action that runs only while the host activity exists and is not finishing. It first closes
 * any showing progress dialog and then dismisses the edit-downloading-manga dialog fragment
 * itself. An exception from the progress dialog's dismiss is caught, so the fragment is still
 * dismissed afterwards. The emitted value is ignored.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;
import rx.functions.Action1;

public final class MangaFragmentDismisser implements Action1 {
    private final EditDownloadingMangaDialogFragment fragment;

    @Override
    public final void call(Object o) {
        EditDownloadingMangaDialogFragment fragment = this.fragment;
        if (!(fragment.getActivity() == null || fragment.getActivity().isFinishing())) {
            BaseDialogFragment fragment2 = fragment;
            if (fragment.progressDialog != null && fragment2.progressDialog.isShowing()) {
                try {
                    fragment2.progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            fragment.dismiss();
        }
    }

    public MangaFragmentDismisser(EditDownloadingMangaDialogFragment fragment) {
        this.fragment = fragment;
    }
}
