/*
 * Listener made by create for one MDPhotoViewerBottomControls; it passes each film-mode checked
 * state to that controls' listener.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerBottomControls;

/**
 * The film-mode toggle of the bottom controls: every change is passed to the controls' listener.
 */
public final class FilmModeListenerFactory implements CompoundButton.OnCheckedChangeListener {
    private final MDPhotoViewerBottomControls controls;

    private FilmModeListenerFactory(MDPhotoViewerBottomControls controls) {
        this.controls = controls;
    }

    public static FilmModeListenerFactory create(MDPhotoViewerBottomControls controls) {
        return new FilmModeListenerFactory(controls);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // controls.listener is read on every change, so a listener set after create is still the
        // one called.
        controls.listener.onFilmModeToggled(checked);
    }
}
