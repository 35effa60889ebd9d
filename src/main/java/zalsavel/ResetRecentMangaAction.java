/*
 * Shared stateless callback that ignores its value and calls the edit-recent dialog's static
 * onRemoveSuccess; getInstance always returns the same instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class ResetRecentMangaAction implements Action1 {

    private static final ResetRecentMangaAction INSTANCE = new ResetRecentMangaAction();

    public static ResetRecentMangaAction getInstance() {
        return INSTANCE;
    }

    private ResetRecentMangaAction() {
    }

    @Override
    public void call(final Object o) {
        EditRecentMangaDialogFragment.onRemoveSuccess();
    }
}
