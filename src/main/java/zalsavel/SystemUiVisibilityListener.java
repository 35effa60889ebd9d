/*
 * Logs each system UI visibility change and shows the PhotoViewer's controls when the system bars
 * come back while those controls are hidden. Instances come only from create, which wraps the
 * given viewer.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final PhotoViewer viewer;

    private SystemUiVisibilityListener(PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static SystemUiVisibilityListener create(PhotoViewer viewer) {
        return new SystemUiVisibilityListener(viewer);
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {

        PhotoViewer.log.debug("onSystemUiVisibilityChange " + visibility);

        // SYSTEM_UI_FLAG_VISIBLE is zero, so this matches only when no visibility flags are set,
        // and controls that are already visible are not shown again.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !this.viewer.controlsVisible) {
            this.viewer.showControls();
        }
    }
}
