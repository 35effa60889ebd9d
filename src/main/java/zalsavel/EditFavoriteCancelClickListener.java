package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

/**
 * Deletes the selected favorites once the clear confirmation is accepted. The dialog and button
 * index are not used.
 */
public final class EditFavoriteCancelClickListener implements DialogInterface.OnClickListener {

    private final EditFavoriteDialogFragment fragment;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.fragment.deleteSelected();
    }

    private EditFavoriteCancelClickListener(final EditFavoriteDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static EditFavoriteCancelClickListener create(final EditFavoriteDialogFragment fragment) {
        return new EditFavoriteCancelClickListener(fragment);
    }
}
