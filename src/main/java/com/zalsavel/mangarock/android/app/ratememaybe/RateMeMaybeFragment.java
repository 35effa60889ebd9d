package com.zalsavel.mangarock.android.app.ratememaybe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.facebook.ads.R;

import android.support.v7.app.AlertDialog;

/**
 * Three-button prompt whose click and cancel handlers do nothing in this class.
 */
public class RateMeMaybeFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private String title;
    private String message;
    private int iconResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when the view is torn down on a configuration change.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
                R.style.Theme_AppCompat_Light_Dialog_Alert);

        // 0 means no icon.
        if (iconResId != 0) builder.setIcon(iconResId);
        builder.setTitle(title);
        builder.setMessage(message);

        // All three buttons report to onClick, told apart by which.
        builder.setPositiveButton(positiveText, this);
        builder.setNegativeButton(negativeText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setOnCancelListener(this);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (ex.
     *               {@link android.content.DialogInterface#BUTTON_POSITIVE})
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
