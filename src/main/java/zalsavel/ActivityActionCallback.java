package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Callback that shows the exit dialog. The accepted value is ignored.
 */
final class ActivityActionCallback implements Callback {

    private final BaseActivity activity;

    ActivityActionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        MangaDialogs.showExitDialog(activity);
    }
}
