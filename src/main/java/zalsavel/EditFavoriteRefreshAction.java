package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

/**
 * Ignores the result and refreshes the edit-favorite dialog.
 */
public final class EditFavoriteRefreshAction implements Callback {

    private final EditFavoriteDialogFragment fragment;

    @Override
    public void accept(final Object o) {
        this.fragment.refresh();
    }

    public EditFavoriteRefreshAction(final EditFavoriteDialogFragment fragment) {
        this.fragment = fragment;
    }
}
