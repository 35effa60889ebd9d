/*
 * Dialog button listener that starts AccountActivity for a result under request code 9001 and then
 * dismisses the clicked dialog; ConfirmDialogHelper uses it as the sign-in button.
 */
package zalsavel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

final class AccountLoginClickListener
        implements DialogInterface.OnClickListener
{
    private final Activity activity;

    private AccountLoginClickListener(Activity activity)
    {
        this.activity = activity;
    }

    public static AccountLoginClickListener create(Activity activity)
    {
        return new AccountLoginClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The result comes back to the stored activity's onActivityResult tagged 9001, so code
        // matching that result must use the same number.
        this.activity.startActivityForResult(new Intent(this.activity, AccountActivity.class), 9001);
        paramDialogInterface.dismiss();
    }
}
