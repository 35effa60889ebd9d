/*
 * Forwards a dialog click to the wrapped setting's dispatchChanges, with instances built only
 * through create.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

/**
 * OK button of the reading settings dialog: tells the callback which settings changed.
 */
public final class PositiveClickListenerFactory implements DialogInterface.OnClickListener {
    private final MDPhotoViewerSetting setting;

    private PositiveClickListenerFactory(MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    /**
     * The constructor is private, so this is the only way to get an instance.
     */
    public static PositiveClickListenerFactory create(MDPhotoViewerSetting setting) {
        return new PositiveClickListenerFactory(setting);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both arguments are ignored, so any click routed here dispatches the same way.
        setting.dispatchChanges();
    }
}
