/*
 * Shows a sign-in-required alert whose message comes from the given string resource; its positive
 * button opens the account screen and its negative button dismisses the dialog and, when
 * downloading is true, also finishes the activity.
 */
package zalsavel;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

public final class ConfirmDialogHelper
{
    public static void showDialog(FragmentActivity activity, boolean downloading, int paramInt)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // With downloading true the dialog cannot be cancelled by back press or an outside touch,
        // so the user must choose a button.
        builder.setTitle(R.string.sign_in_required_title).setMessage(paramInt).setPositiveButton(R.string.button_sign_in, AccountLoginClickListener.create(activity)).setNegativeButton(R.string.button_cancel, FinishActivityClickListener.create(downloading, activity)).setCancelable(!downloading);
        builder.show();
    }
}
