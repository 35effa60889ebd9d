package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import android.support.v7.app.AlertDialog;

public final class DialogUtils
{
    private static AlertDialog dialog;

    public static void showSimpleDialog(Context paramContext, int title, int message, int positive, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(paramContext, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        AlertDialog alertDialog = builder.setTitle(title).setMessage(message).setPositiveButton(positive, listener).setNegativeButton(2131165358, null).create();
        alertDialog.show();
        Button button = alertDialog.getButton(-1);
        if (button != null) {
            button.setTextColor(-769226);
        }
    }

    public static void showDialogWithCount(BaseActivity activity, String title, String message, int count, Runnable action)
    {
        try
        {
            if ((activity instanceof Activity) && ((Activity)activity).isDestroyed()) {
                return;
            }
            boolean skip;
            try {
                skip = (Boolean) ((Class) ClassLookup.find(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (skip) {
                return;
            }
            // only one such dialog is kept open per activity
            if (dialog != null && dialog.isShowing() && dialog.getContext() == activity) {
                dialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(title).setCancelable(true).setPositiveButton(2131165374, null);
            builder.setNegativeButton(2131165377, AboutRocksClickListener.create(null, activity));
            AlertDialog alertDialog = builder.create();
            View view = LayoutInflater.from(activity).inflate(2130903162, null);
            ((TextView) view.findViewById(2131689966)).setText(message);
            ((TextView) view.findViewById(2131689981)).setText(Integer.toString(count));
            alertDialog.setView(view);
            alertDialog.show();
            dialog = alertDialog;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    public static void showConfirmDialog(Context context, String name, Runnable runnable, Runnable onLogout)
    {
        BaseActivity activity = null;
        if ((context instanceof BaseActivity)) {
            activity = (BaseActivity)context;
        }
        if (name == null) {
            name = "you";
        }
        String str = context.getString(2131165279, new Object[] { name });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(2131165280).setMessage(str).setPositiveButton(2131165384, RunnableClickListener.create(runnable)).setNeutralButton(2131165381, LogoutClickListener.create(activity, onLogout)).setNegativeButton(2131166025, RepositorySyncClickListener.getInstance()).show();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
