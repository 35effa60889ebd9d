/*
 * Shows the emitted rock balance along with a status line derived from it. The balance divided by
 * the grid page size gives a count, which one string resource shows; a different resource is used
 * when the count is not positive.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class RockAmountUpdateHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public RockAmountUpdateHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        Integer rocks = (Integer) x;
        activity.mRockAmountTextView.setText("" + rocks);
        // This is integer division. For example, if getGridPageSize returned 20, 45 rocks would
        // give 2 and 15 would give 0. A balance below one page, or a negative balance, falls to
        // the else branch.
        int removeDays = rocks.intValue() / PageSizeConfig.getGridPageSize();
        if (removeDays > 0) {
            activity.mRockStatusTextView.setText(activity.getString(0x7f070293, removeDays));
        } else {
            activity.mRockStatusTextView.setText(activity.getString(0x7f070294));
        }
    }
}
