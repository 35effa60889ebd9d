package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;
import rx.functions.Action1;

/**
 * Ignores the result and ends the edit-favorite dialog after its deletion succeeded.
 */
public final class EditFavoriteRefreshAction implements Action1 {

    private final EditFavoriteDialogFragment fragment;

    @Override
    public void call(final Object o) {
        this.fragment.onDeleteSucceeded();
    }

    public EditFavoriteRefreshAction(final EditFavoriteDialogFragment fragment) {
        this.fragment = fragment;
    }
}
