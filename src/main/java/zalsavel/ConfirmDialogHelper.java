package zalsavel;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

public final class ConfirmDialogHelper
{
    public static void showDialog(FragmentActivity activity, boolean downloading, int paramInt)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(2131165443).setMessage(paramInt).setPositiveButton(2131165380, AccountLoginClickListener.create(activity)).setNegativeButton(2131165358, FinishActivityClickListener.create(downloading, activity)).setCancelable(!downloading);
        builder.show();
    }
}
