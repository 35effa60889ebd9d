package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

/**
 * Cancel button of the reading settings dialog: the mode and direction the dialog was opened with
 * are restored (each choice already reached the callback when it was made), then the callback
 * learns that the dialog was cancelled.
 */
public final class CancelClickListenerFactory implements DialogInterface.OnClickListener {
    private final MDPhotoViewerSetting setting;

    private CancelClickListenerFactory(MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    public static CancelClickListenerFactory create(MDPhotoViewerSetting setting) {
        return new CancelClickListenerFactory(setting);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (setting.mBtnModeHorizontal != null && setting.mBtnModeHorizontal.isChecked() != setting.initialHorizontal) {
            setting.setReadingMode(setting.initialHorizontal);
        }
        if (setting.mBtnDirectionLeftRight != null && setting.mBtnDirectionLeftRight.isChecked() != setting.initialLeftRight) {
            setting.setReadingDirection(setting.initialLeftRight);
        }
        setting.callback.onCancelled();
    }
}
