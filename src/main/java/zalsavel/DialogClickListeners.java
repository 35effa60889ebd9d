/*
 * Listener made by create for one viewer. Every click, whichever button was pressed, dismisses the
 * dialog and then calls onBackButtonClicked.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Positive answer of the dialog telling that the last chapter was reached: the viewer closes, the
 * same way as with its back button.
 */
public final class DialogClickListeners implements DialogInterface.OnClickListener {
    private final PhotoViewer viewer;

    private DialogClickListeners(PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static DialogClickListeners create(PhotoViewer viewer) {
        return new DialogClickListeners(viewer);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is gone before the viewer starts closing.
        dialog.dismiss();
        viewer.onBackButtonClicked();
    }
}
