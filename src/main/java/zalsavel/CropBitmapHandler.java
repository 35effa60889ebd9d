package zalsavel;

import android.graphics.Bitmap;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;

public final class CropBitmapHandler implements Callback {
    private final CropImageFragmentDialog dialog;

    public CropBitmapHandler(CropImageFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Object o) {
        Bitmap bitmap = (Bitmap) o;
        CropImageFragmentDialog dialog = this.dialog;
        dialog.mCropView.setImageBitmap(bitmap);
        int visibility = this.dialog.mCropView.VISIBLE;
        dialog.mCropView.setVisibility(visibility);
        visibility = 8;
        this.dialog.mProgressBar.setVisibility(visibility);
    }
}
