package com.zalsavel.mangarock.android.screens;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle.components.support.RxDialogFragment;

/**
 * Base of the app's dialog fragments: Rx work bound to the dialog's lifecycle (RxDialogFragment)
 * and the progress dialog shown while the dialog's work runs.
 */
public abstract class BaseDialogFragment extends RxDialogFragment {

    /**
     * The progress dialog of showProgressDialog, created on first use and reused after that.
     */
    public ProgressDialog progressDialog;

    /**
     * Shows a progress dialog that cannot be cancelled; a resource id of 0 leaves that text out.
     */
    public void showProgressDialog(int titleResId, int messageResId) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        if (titleResId != 0) {
            progressDialog.setTitle(titleResId);
        }
        if (messageResId != 0) {
            progressDialog.setMessage(getString(messageResId));
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the window is already gone
            }
        }
        super.onDestroyView();
    }
}
