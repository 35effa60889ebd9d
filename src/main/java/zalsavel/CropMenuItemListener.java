/*
 * Toolbar menu listener for the crop dialog. It handles only the done item: it passes the cropped
 * image to the dialog's callback, if one is set, and then closes the dialog.
 */
package zalsavel;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;

public final class CropMenuItemListener implements Toolbar.OnMenuItemClickListener {
    private final CropImageFragmentDialog dialog;

    public CropMenuItemListener(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        CropImageFragmentDialog dialog = this.dialog;
        // Any other item returns false, so the toolbar treats it as unhandled.
        if (item.getItemId() != R.id.action_done) {
            return handled;
        }
        // Without a listener the crop is dropped, but the dialog still closes.
        if (dialog.listener != null) {
            dialog.listener.onCropped(dialog.mCropView.getCroppedImage());
        }
        dialog.dismiss();
        return true;
    }
}
