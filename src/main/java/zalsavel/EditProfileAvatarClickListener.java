/*
 * Click handler for the profile picture. On API 23 and later it first asks for camera and storage
 * permissions if either is missing. Otherwise it opens an image chooser, whose result comes back
 * to the activity under request code 100.
 */
package zalsavel;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class EditProfileAvatarClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;

    private EditProfileAvatarClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EditProfileActivity activity = this.activity;
        // Camera and storage access must be granted before the image chooser is opened
        int shouldRequestPermission;
        if (Build.VERSION.SDK_INT >= 23) {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) only for a granted permission, so
            // both must be granted to skip the request. Below API 23 the check is not made at all.
            if (activity.checkSelfPermission("android.permission.CAMERA") == 0
                    && activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                shouldRequestPermission = 0;
            } else {
                shouldRequestPermission = 1;
            }
        } else {
            shouldRequestPermission = 0;
        }
        if (shouldRequestPermission != 0) {
            // Returns without opening the chooser. The same code, 100, is used for this permission
            // request and for the chooser result.
            activity.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
            return;
        }
        Activity editProfileActivity2 = activity;
        editProfileActivity2.startActivityForResult(ImageUtils.createImageChooser(editProfileActivity2, editProfileActivity2.getString(R.string.choose_picture), false), 100);
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static EditProfileAvatarClickListener create(EditProfileActivity activity) {
        return new EditProfileAvatarClickListener(activity);
    }
}
