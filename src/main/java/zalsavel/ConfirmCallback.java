/*
 * Dialog click listener made by create with the viewer and whether it was in slide mode before the
 * switch. onClick always dismisses the dialog and acts only on the negative button.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Answer to the dialog shown after the viewer switched to the vertical mode because it found long
 * pages. Accepting keeps the vertical mode; declining returns to the horizontal mode when that was
 * the mode before the switch, and stops the detection for this chapter.
 */
public final class ConfirmCallback implements DialogInterface.OnClickListener {
    private final PhotoViewer viewer;
    private final boolean wasSlide;

    private ConfirmCallback(PhotoViewer viewer, boolean wasSlide) {
        this.viewer = viewer;
        this.wasSlide = wasSlide;
    }

    public static ConfirmCallback create(PhotoViewer viewer, boolean wasSlide) {
        return new ConfirmCallback(viewer, wasSlide);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both conditions are needed: a negative answer when the viewer wasn't in slide mode, or
        // any other button, only closes the dialog.
        if (which == DialogInterface.BUTTON_NEGATIVE && wasSlide) {
            viewer.ignoreSavedMode = true;
            viewer.setReadingMode(true);
        }
    }
}
