/*
 * Rx callback that ignores its value, closes the fragment's progress dialog when it is showing,
 * and then dismisses the edit-favorite dialog itself.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;
import rx.functions.Action1;

public final class EditFavoriteDismissHandler implements Action1 {

    private final EditFavoriteDialogFragment fragment;

    @Override
    public void call(final Object o) {
        final EditFavoriteDialogFragment fragment = this.fragment;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            // Any exception from closing the progress dialog is swallowed so that the dialog
            // dismissal below still runs.
            try {
                fragment.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        this.fragment.dismiss();
    }

    public EditFavoriteDismissHandler(final EditFavoriteDialogFragment fragment) {
        this.fragment = fragment;
    }
}
