package com.zalsavel.mangarock.android.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.zalsavel.mangarock.android.R;

/**
 * A dialog fragment that fills the whole window (the edit, selection, crop and ad dialogs). The
 * screen that opens it can set onChangedListener to refresh itself once the dialog is closed.
 */
public abstract class BaseFullWindowDialogFragment extends BaseDialogFragment {

    /**
     * Run when the dialog is dismissed, so that the opening screen reloads what the dialog may
     * have changed.
     */
    public Runnable onChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_DialogFullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onChangedListener != null) {
            onChangedListener.run();
        }
    }
}
