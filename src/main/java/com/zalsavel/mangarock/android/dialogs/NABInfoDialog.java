/*
 * Shows an alert dialog in the light AppCompat alert theme with the title and message fields and
 * one OK button. That button's click listener is built by InfoOkClickListener from this fragment.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import android.support.v7.app.AlertDialog;
import zalsavel.InfoOkClickListener;

public class NABInfoDialog extends BaseDialogFragment {
    private String title;
    private String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);

        builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(R.string.button_ok, InfoOkClickListener.create(this));

        return builder.create();
    }
}
