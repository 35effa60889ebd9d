/*
 * Click listener that calls clearSelectionOrDismiss() on the edit-selection dialog fragment given
 * to create(). The private constructor leaves create() as the only way to build one.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

public final class EditSelectionClickListener implements View.OnClickListener {
    private final BaseEditSelectionMangaDialogFragment fragment;

    private EditSelectionClickListener(BaseEditSelectionMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static EditSelectionClickListener create(BaseEditSelectionMangaDialogFragment fragment) {
        return new EditSelectionClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        fragment.clearSelectionOrDismiss();
    }
}
