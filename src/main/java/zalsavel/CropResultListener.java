/*
 * Receives the cropped avatar for the edit-profile screen and scales and crops it with size 256.
 * It stores the result's JPEG bytes on the activity and shows the result in the account image
 * view.
 */
package zalsavel;

import android.graphics.Bitmap;

import com.zalsavel.mangarock.android.screens.account.CropImageFragmentDialog;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

import java.io.ByteArrayOutputStream;

public final class CropResultListener implements CropImageFragmentDialog.CropCallback {
    private final EditProfileActivity activity;

    public CropResultListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCropped(Bitmap bitmap) {
        EditProfileActivity activity = this.activity;
        // A null bitmap leaves both the stored bytes and the displayed image unchanged.
        if (bitmap != null) {
            Bitmap croppedBitmap = ImageUtils.scaleAndCropBitmap(bitmap, 256);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality setting, so the stored bytes are the largest
            // that format produces for this image.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            activity.avatarBytes = stream.toByteArray();
            activity.mAccountImage.setImageBitmap(croppedBitmap);
        }
    }
}
