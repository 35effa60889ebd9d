/*
 * Dialog button listener for MainActivity. Any click, whichever button, calls the activity's
 * launchActivity with 1001, AccountActivity.class and an empty extras array.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;

public final class ReferralSignInClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private ReferralSignInClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static ReferralSignInClickListener create(MainActivity mainActivity) {
        return new ReferralSignInClickListener(mainActivity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.launchActivity(1001, AccountActivity.class, new Serializable[0]);
    }
}
