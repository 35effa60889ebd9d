/*
 * Receives PhotoController page events for PhotoViewer. A selection stores the new position and,
 * unless ignoreModeCallback is set, updates the current photo and the control visibility. It then
 * always refreshes the bottom ad, the bottom controls and the hide timer. When pages finish
 * loading, the listener may append the discovery item, sets a current photo if no page is active,
 * and schedules the long page check. Every change to the page list schedules that check again.
 */
package com.zalsavel.mangarock.android.viewer.app;

import zalsavel.AppPreferences;
import zalsavel.ImageSource;
import zalsavel.NetworkStatus;
import zalsavel.PhotoController;
import zalsavel.PhotoItem;
import zalsavel.ViewMode;

final class PhotoViewerPageListener implements PhotoController.PageListener {
    final PhotoViewer this$0;

    PhotoViewerPageListener(PhotoViewer viewer) {
        this$0 = viewer;
    }

    @Override
    public final void onPageSelected(int index, ImageSource image) {
        // The previous position is kept to tell a real page change from a reselection of the same
        // index.
        int lastIndex = this$0.currentPosition;
        this$0.currentPosition = index;
        // While ignoreModeCallback is set, only the position update and the three trailing
        // refreshes run.
        if (!this$0.ignoreModeCallback) {
            if (image != null) {
                PhotoItem photo = this$0.photoList.getPageView(0);
                if (photo != null) {
                    PhotoViewer.access$8600(this$0, photo);
                }
            }
            // In film mode, selecting a page shows the controls. In other modes, controls are
            // hidden only when the position actually changed. Example: moving from index 3 to 4
            // hides them, while reselecting 3 keeps them.
            if (!this$0.controlsVisible && this$0.pageController.pageMode == ViewMode.MODE_FILM) {
                this$0.showControls();
            }
            if (this$0.controlsVisible && lastIndex != this$0.currentPosition
                    && this$0.pageController.pageMode != ViewMode.MODE_FILM) {
                this$0.hideControls();
            }
            PhotoViewer.access$7800(this$0);
        }
        this$0.updateBottomAd();
        this$0.refreshBottomControlsWhenReady();
        this$0.resetHideTimer();
    }

    @Override
    public final void onPagesLoaded() {
        // Adds the discovery image to the end of the last chapter
        if (this$0.readerInfo != null && !PhotoViewer.access$6800(this$0) && NetworkStatus.getConnectionState(true, true) == 1
                && AppPreferences.isViewerDiscovery()) {
            this$0.photoAdapter.addItem(PhotoViewer.access$7600(this$0));
        }
        // With no active page yet, the first page view becomes the current photo through
        // access$8600, the same call onPageSelected makes.
        if (!this$0.photoList.hasActivePage()) {
            PhotoItem photo = this$0.photoList.getPageView(0);
            if (photo != null) {
                PhotoViewer.access$8600(this$0, photo);
            }
        } else {
            boolean resumed = this$0.resumed;
        }
        this$0.scheduleLongPageCheck();
    }

    @Override
    public final void onPageListChanged() {
        this$0.scheduleLongPageCheck();
    }
}
