/*
 * Rx action run with a loaded bitmap. It places the bitmap in the crop dialog's crop view, makes
 * that view visible and hides the progress bar.
 */
package zalsavel;

import android.graphics.Bitmap;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;
import rx.functions.Action1;

public final class CropBitmapHandler implements Action1 {
    private final CropImageFragmentDialog dialog;

    public CropBitmapHandler(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void call(Object o) {
        // The emitted value must be a Bitmap; any other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) o;
        CropImageFragmentDialog dialog = this.dialog;
        dialog.mCropView.setImageBitmap(bitmap);
        int visibility = this.dialog.mCropView.VISIBLE;
        dialog.mCropView.setVisibility(visibility);
        // 8 is Android's View.GONE, so the progress bar also stops taking layout space.
        visibility = 8;
        this.dialog.mProgressBar.setVisibility(visibility);
    }
}
