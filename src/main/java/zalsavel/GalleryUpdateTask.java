/*
 * Runnable that queues an icon resource id on the viewer's notification popup and then signals the
 * popup's handler to show it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Posted on the gallery view: shows the icon of the new reading mode or direction in the viewer's
 * notification popup.
 */
public final class GalleryUpdateTask implements Runnable {
    private final PhotoViewer viewer;
    private final int iconResId;

    public GalleryUpdateTask(PhotoViewer viewer, int iconResId) {
        this.viewer = viewer;
        this.iconResId = iconResId;
    }

    @Override
    public void run() {
        NotificationPopup popup = viewer.popupMenu;
        // With no popup on the viewer there is nothing to show, so the icon is dropped.
        if (popup == null) {
            return;
        }
        popup.pendingIcons.add(iconResId);
        popup.handler.sendEmptyMessage(1);
    }
}
