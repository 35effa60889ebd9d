/*
 * Shows a single-button alert dialog with the message field as its text and no title. The OK
 * button's click listener is built by ErrorOkClickListener from this fragment.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import android.support.v7.app.AlertDialog;
import zalsavel.ErrorOkClickListener;

public class NABErrorDialog extends BaseDialogFragment {
    private String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(message).setPositiveButton(R.string.button_ok, ErrorOkClickListener.create(this));

        return builder.create();
    }
}
