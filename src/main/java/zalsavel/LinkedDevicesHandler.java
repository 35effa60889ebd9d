/*
 * Shows how many devices are linked to the account, against a fixed limit of 5, in the activity's
 * mLinkedDevices text.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

import java.util.List;
import rx.functions.Action1;

public final class LinkedDevicesHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public LinkedDevicesHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        List devices = (List) x;
        // A null list counts as 0 devices. For example, three devices format the string resource
        // with "3" and "5".
        activity.mLinkedDevices.setText(activity.getString(0x7f07005e, String.valueOf(devices != null ? devices.size() : 0), "5"));
    }
}
