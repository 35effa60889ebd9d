/*
 * Click listener that dismisses the crop dialog it was created for, no matter which view was
 * clicked.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;

public final class CropDismissClickListener implements View.OnClickListener {
    private final CropImageFragmentDialog dialog;

    private CropDismissClickListener(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Static factory over the private constructor; each call builds a new listener.
     */
    public static CropDismissClickListener create(CropImageFragmentDialog dialog) {
        return new CropDismissClickListener(dialog);
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
