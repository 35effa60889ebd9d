/*
 * Rx callback that takes an image byte array and shows it as the account picture on the
 * edit-profile screen. A null array leaves the current picture as it is.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

public final class AccountImageCallback implements Action1 {
    private final EditProfileActivity activity;

    public AccountImageCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        EditProfileActivity activity = this.activity;
        byte[] data = (byte[]) value;
        if (data != null) {
            // If the bytes are not a decodable image, decodeByteArray returns null, and that null
            // is passed on to the view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            activity.mAccountImage.setImageBitmap(bitmap);
        }
    }
}
