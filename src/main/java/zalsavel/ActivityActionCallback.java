/*
 * Rx callback that ignores the emitted value and asks MangaDialogs to show the exit dialog for the
 * activity captured at construction.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class ActivityActionCallback implements Action1 {

    private final BaseActivity activity;

    ActivityActionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        MangaDialogs.showExitDialog(activity);
    }
}
