/*
 * Error callback for the rock balance request. It resets the shown amount to 0 and logs the cause
 * through the activity's shared logger.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class RockAmountErrorHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public RockAmountErrorHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        Throwable e = (Throwable) x;
        // mRockStatusTextView is not touched here and keeps whatever text it already had.
        activity.mRockAmountTextView.setText("0");
        ManageAccountActivity.logger.error(e, "Could not retrieve rockAmount");
    }
}
