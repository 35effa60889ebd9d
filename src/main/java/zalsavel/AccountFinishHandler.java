/*
 * RxJava callback that ignores the emitted value, hides the activity's progress indicator and
 * finishes it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountFinishHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public AccountFinishHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        // Unlike AccountDismissHandler, there is no isFinishing check, so both calls run even when
        // the activity is already closing.
        activity.hideProgress();
        activity.finish();
    }
}
