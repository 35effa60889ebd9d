/*
 * Shows a two-button alert dialog in the light AppCompat alert theme, taking its title, message
 * and button labels from its fields. Each button gets its own listener built by
 * ConfirmDialogDismissListener from this fragment.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import android.support.v7.app.AlertDialog;
import zalsavel.ConfirmDialogDismissListener;

public class NABConfirmDialog extends BaseDialogFragment {
    private String positiveText;
    private String negativeText;
    private String title;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the fragment's base style and theme; onCreateDialog below still builds the alert
        // with its own AppCompat theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_Panel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);

        builder.setTitle(title).setMessage(message).setPositiveButton(positiveText, ConfirmDialogDismissListener.create(this)).setNegativeButton(negativeText, ConfirmDialogDismissListener.create(this));

        return builder.create();
    }
}
