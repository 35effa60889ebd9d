/*
 * Matches the enabled state of an MDPhotoViewerSetting's direction choices to whether its
 * horizontal mode button is checked.
 */
package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

/**
 * Posted once the reading settings dialog's views exist: the direction choices are enabled only
 * while the horizontal mode is chosen, since the vertical mode has one direction.
 */
public final class DirectionSyncRunnable implements Runnable {
    private final MDPhotoViewerSetting setting;

    public DirectionSyncRunnable(MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        // The button can still be null, and then nothing changes.
        if (setting.mBtnModeHorizontal != null) {
            setting.setDirectionEnabled(setting.mBtnModeHorizontal.isChecked());
        }
    }
}
