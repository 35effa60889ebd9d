package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Hides progress, then closes the screen, with no isFinishing check.
 */
public final class AccountFinishHandler implements Callback {
    
    private final ManageAccountActivity activity;

    public AccountFinishHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity activity = this.activity;
        activity.hideProgress();
        activity.finish();
    }
}
