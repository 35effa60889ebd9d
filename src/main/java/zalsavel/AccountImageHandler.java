/*
 * Shows the account picture, which arrives as raw image bytes, in the activity's mAccountImage
 * view. When no bytes arrive, it shows a bundled drawable resource instead.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountImageHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public AccountImageHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        byte[] imageBytes = (byte[]) x;
        // A null emission means there is no stored image, so the fixed resource id is applied
        // instead of decoding.
        if (imageBytes == null) {
            activity.mAccountImage.setImageResource(0x7f0200dc);
            return;
        }
        // BitmapFactory returns null for bytes it cannot decode, and a null bitmap leaves the view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        activity.mAccountImage.setImageBitmap(bitmap);
    }
}
