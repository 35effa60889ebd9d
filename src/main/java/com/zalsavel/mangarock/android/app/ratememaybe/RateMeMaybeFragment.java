package com.zalsavel.mangarock.android.app.ratememaybe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.facebook.ads.R;

import android.support.v7.app.AlertDialog;

import zalsavel.DialogHelper;

/**
 * Three-button rate prompt (filled with setData, shown by DialogHelper.showRatePromptIfDue): the
 * positive button rates the app, the neutral one asks later, the negative one never asks again;
 * cancelling counts as later.
 */
public class RateMeMaybeFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private String title;
    private String message;
    private int iconResId;

    /**
     * The prompt's icon (0 for none), texts and button labels.
     */
    public void setData(int iconResId, String title, String message, String positiveText, String neutralText,
                        String negativeText) {
        this.iconResId = iconResId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the texts set before showing survive.
        setRetainInstance(true);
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
        if (getContext() != null) {
            DialogHelper.onDelete(getContext());
        }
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
        if (getContext() == null) {
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                DialogHelper.onRetry(getContext());
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                DialogHelper.onDelete(getContext());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                DialogHelper.onLogout(getContext());
                break;
            default:
                break;
        }
    }
}
