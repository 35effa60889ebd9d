/*
 * Builds and shows app-themed alert dialogs: a generic confirm dialog, a count dialog whose
 * buttons lead to rocks screens, and an account confirmation dialog offering OK, sign-out and
 * later. Only the count dialog keeps a static reference to what it showed, so a repeat call on the
 * same activity replaces the open one instead of stacking a second. Button behaviour is delegated
 * to the small listener classes in this package.
 */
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
    /**
     * Last dialog shown by showDialogWithCount; the next call compares its context with the
     * current activity to decide whether to dismiss it.
     */
    private static AlertDialog dialog;

    public static void showSimpleDialog(Context paramContext, int title, int message, int positive, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(paramContext, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Cancel has a null listener, so it only closes the dialog.
        AlertDialog alertDialog = builder.setTitle(title).setMessage(message).setPositiveButton(positive, listener).setNegativeButton(R.string.button_cancel, null).create();
        alertDialog.show();
        // -1 is DialogInterface.BUTTON_POSITIVE; the button is fetched after show() because it may
        // not exist before the dialog is shown, hence the null check.
        Button button = alertDialog.getButton(-1);
        if (button != null) {
            button.setTextColor(-769226);
        }
    }

    public static void showDialogWithCount(BaseActivity activity, String title, String message, int count, Runnable action)
    {
        try
        {
            // A destroyed activity can no longer host a window, so the call returns before
            // building anything.
            if ((activity instanceof Activity) && ((Activity)activity).isDestroyed()) {
                return;
            }
            boolean skip;
            try {
                // A static no-argument method found by reflection returns the Boolean that decides
                // whether to skip the dialog; a failure inside it is rethrown as its underlying
                // cause.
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
            // Get rocks has a null listener and only closes the dialog; About rocks gets no
            // action, so it opens AboutRocksActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(title).setCancelable(true).setPositiveButton(R.string.button_get_rocks, null);
            builder.setNegativeButton(R.string.button_about_rocks, AboutRocksClickListener.create(null, activity));
            AlertDialog alertDialog = builder.create();
            // The message string goes into dialog_count_text and the count, converted with
            // Integer.toString, into dialog_count_message.
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_with_count, null);
            ((TextView) view.findViewById(R.id.dialog_count_text)).setText(message);
            ((TextView) view.findViewById(R.id.dialog_count_message)).setText(Integer.toString(count));
            alertDialog.setView(view);
            alertDialog.show();
            dialog = alertDialog;
        }
        catch (Throwable t)
        {
            // Checked throwables, including a rethrown cause, leave through rethrow, so the method
            // needs no throws clause.
            throw rethrow(t);
        }
    }

    public static void showConfirmDialog(Context context, String name, Runnable runnable, Runnable onLogout)
    {
        BaseActivity activity = null;
        // Only a BaseActivity context is passed on as the progress host; otherwise
        // LogoutClickListener gets null and skips showing progress.
        if ((context instanceof BaseActivity)) {
            activity = (BaseActivity)context;
        }
        if (name == null) {
            // A null name is replaced by "you" before it is formatted into
            // account_confirm_message.
            name = "you";
        }
        String str = context.getString(R.string.account_confirm_message, new Object[] { name });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The Later button uses RepositorySyncClickListener, which requests a resend of the
        // verification email.
        builder.setTitle(R.string.account_confirm_title).setMessage(str).setPositiveButton(R.string.button_ok, RunnableClickListener.create(runnable)).setNeutralButton(R.string.sign_out, LogoutClickListener.create(activity, onLogout)).setNegativeButton(R.string.button_later, RepositorySyncClickListener.getInstance()).show();
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as it is without wrapping; the
     * RuntimeException return type lets callers write throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
