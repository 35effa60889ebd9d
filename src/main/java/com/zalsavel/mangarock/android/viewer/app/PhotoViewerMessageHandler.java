/*
 * Dispatches the photo viewer's handler messages by their what code, running each on the handler's
 * thread against the PhotoViewer held in this$0. Most codes call straight into the viewer. A few
 * work on the viewer's parts here: the GL root view's render lock, the bottom controls' visibility
 * and page label, the hide deadline, and the gallery container's native ad slot and its layout.
 * Codes 4, 102 and 150 are accepted and ignored, and any code not listed throws an AssertionError,
 * so a new message code needs its own case here.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavel.mangarock.viewer.ui.GLRootView;

import zalsavel.AdPhoto;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.ViewerRunnable;
import zalsavel.PhotoItem;
import zalsavel.ViewMode;
import zalsavel.ViewerAdEntry;
import zalsavel.GLHandler;
import zalsavel.ViewerLocalNativeAdEntry;

public final class PhotoViewerMessageHandler extends GLHandler {
    /**
     * The viewer that every case reads and changes; it is set once by the constructor.
     */
    public final PhotoViewer this$0;

    PhotoViewerMessageHandler(PhotoViewer viewer, GLRootView view) {
        super(view);
        this$0 = viewer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this$0.hideControls();
                return;
            case 4:
                return;
            case 5:
                PhotoViewer.access$7800(this$0);
                return;
            case 6: {
                // Let the GL thread continue rendering
                GLRootView view = this$0.rootView;
                // The frozen flag is cleared and waiters are signalled while renderLock is held,
                // so a GL thread waiting on freezeCondition wakes up and sees frozen as false.
                view.renderLock.lock();
                view.frozen = false;
                view.freezeCondition.signalAll();
                view.renderLock.unlock();
                return;
            }
            case 7:
                this$0.showControls();
                return;
            case 8:
                // This runs only if the message was posted for the photo that is still current; an
                // older message, or a viewer without bottom controls, falls to the break and does
                // nothing.
                if (this$0.currentPhoto == message.obj && this$0.bottomControls != null) {
                    MDPhotoViewerBottomControls controls = this$0.bottomControls;
                    boolean visible = controls.listener.shouldShowBottomControls();
                    // The bar changes only when the listener's answer differs from the stored
                    // flag, so repeated messages with the same answer cause no new animation.
                    if (visible != controls.visible) {
                        if (visible) {
                            // The show animation is cleared, reset and started only when the bar
                            // is not already visible, so it always plays from its beginning.
                            if (controls.bottomBar.getVisibility() != View.VISIBLE) {
                                controls.bottomBar.clearAnimation();
                                controls.showAnimation.reset();
                                controls.bottomBar.setVisibility(View.VISIBLE);
                                controls.bottomBar.startAnimation(controls.showAnimation);
                            }
                        } else {
                            controls.hide();
                        }
                        controls.visible = visible;
                    }
                    if (controls.visible) {
                        TextView mBottomLabel = controls.mBottomLabel;
                        StringBuilder builder = new StringBuilder();
                        PhotoViewer viewer = controls.viewer;
                        int page;
                        // The label reads "index of the first page view plus one / number of page
                        // URLs". For example, index 2 with 10 URLs gives "3/10"; with no adapter
                        // it gives "1/0".
                        if (viewer.photoAdapter != null) {
                            page = viewer.photoAdapter.getPageIndex(viewer.photoAdapter.getPageView(0));
                        } else {
                            page = 0;
                        }
                        page++;
                        StringBuilder label = builder.append(page).append("/");
                        PhotoViewer viewer1 = controls.viewer;
                        mBottomLabel.setText(label.append(viewer1.photoAdapter != null
                                ? viewer1.photoAdapter.pageUrls.size() : 0).toString());
                        // The film mode button is set only when its checked state differs from
                        // whether the page mode is MODE_FILM.
                        if ((controls.viewer.pageController.pageMode == ViewMode.MODE_FILM)
                                != controls.mFilmModeButton.isChecked()) {
                            controls.mFilmModeButton.setChecked(controls.viewer.pageController.pageMode == ViewMode.MODE_FILM);
                        }
                        controls.bottomBar.requestLayout();
                    }
                    return;
                }
                break;
            case 11: {
                // The current photo is read before the first call, so the second call receives the
                // photo that was current before it was cleared to null.
                PhotoItem photo = this$0.currentPhoto;
                PhotoViewer.access$8300(this$0, null);
                PhotoViewer.access$8600(this$0, photo);
                return;
            }
            case 12:
                PhotoViewer.access$9500(this$0);
                return;
            case 14: {
                long remaining;
                // The hide is re-armed until the deadline passes. For example, with hideDeadline
                // 5000 and an uptime of 3800, message 14 is sent again after 1200 ms; once the
                // uptime reaches 5000, the two hide calls run.
                if ((remaining = this$0.hideDeadline - SystemClock.uptimeMillis()) <= 0L) {
                    PhotoViewer.access$7900(this$0, false);
                    PhotoViewer.access$9500(this$0);
                    return;
                }
                this$0.handler.sendEmptyMessageDelayed(14, remaining);
                return;
            }
            case 15:
                PhotoViewer.access$8200(this$0, 0);
                return;
            case 20:
                PhotoViewer.access$9100(this$0);
                return;
            case 21: {
                // message.obj must be a Boolean or null; any other type makes this cast throw.
                Boolean resetPosition = (Boolean) message.obj;
                PhotoViewer.access$7400(this$0, resetPosition);
                return;
            }
            case 22:
                if (this$0.adsEnabled) {
                    BottomAdContainer container = this$0.bottomAdContainer;
                    PhotoViewer viewer = this$0;
                    // The refresh flag is false only when the first page view is an AdPhoto. With
                    // no adapter the view is null, which is not an instance of AdPhoto, so the
                    // flag is true.
                    container.refresh(!((viewer.photoAdapter != null ? viewer.photoAdapter.getPageView(0) : null) instanceof AdPhoto));
                    return;
                }
                break;
            case 23:
                this$0.startReader();
                return;
            case 24:
                // AsyncTask.execute runs the runnable on AsyncTask's serial background executor,
                // off the handler's thread.
                AsyncTask.execute(new ViewerRunnable(this));
                return;
            case 25:
                PhotoViewer.access$8700(this$0);
                return;
            case 100: {
                GalleryContainer container = this$0.galleryContainer;
                // message.obj is the AdPhoto to show, or null to detach and hide the current ad
                // view.
                AdPhoto photo = (AdPhoto) message.obj;
                GalleryContainer.logger.info("AdView visibility: " + container.adVisible, new Object[0]);
                container.adContainer.setVisibility(container.adVisible ? View.VISIBLE : View.GONE);
                if (photo != null) {
                    // A new ad entry is resolved only when a different AdPhoto arrives. The same
                    // photo keeps its entry and only has its container and views updated below.
                    if (container.currentAd != photo) {
                        container.currentAd = photo;
                        AdPhoto ad = container.currentAd;
                        PhotoViewer viewer = ad.viewerRef.get();
                        ViewerAdEntry entry;
                        // If the viewer behind the weak reference is gone or finishing, the slot
                        // gets no entry at all.
                        if (viewer != null && !viewer.isFinishing()) {
                            // A missing or expired entry forces a reload, and an expired one is
                            // destroyed first.
                            if (ad.adEntry == null || ad.adEntry.isExpired()) {
                                ad.needsReload = true;
                            }
                            if (ad.adEntry != null && ad.adEntry.isExpired()) {
                                ad.adEntry.destroy();
                            }
                            if (ad.needsReload) {
                                ad.adEntry = viewer.createNativeAd(ad);
                                // needsReload stays set for a null entry, an entry that asks for a
                                // retry, and a ViewerLocalNativeAdEntry. Such entries are created
                                // again the next time this photo arrives with no entry or an
                                // expired one.
                                if (ad.adEntry != null && !ad.adEntry.shouldRetry() && !(ad.adEntry instanceof ViewerLocalNativeAdEntry)) {
                                    ad.needsReload = false;
                                }
                            }
                            entry = ad.adEntry;
                        } else {
                            entry = null;
                        }
                        container.viewFactory = entry;
                        container.refreshLayout();
                    }
                    container.currentAd.container = container;
                    // In film mode the film container takes the place of the ad view, and the
                    // entry is neither bound nor shown.
                    if (container.modeController.pageMode == ViewMode.MODE_FILM) {
                        container.filmContainer.setVisibility(View.VISIBLE);
                        container.currentView.setVisibility(View.GONE);
                        break;
                    }
                    container.filmContainer.setVisibility(View.GONE);
                    container.currentView.setVisibility(View.VISIBLE);
                    if (container.viewFactory != null) {
                        container.viewFactory.bindView(container.currentView);
                        container.viewFactory.show();
                        break;
                    }
                } else {
                    if (container.currentAd != null) {
                        container.currentAd.container = null;
                    }
                    if (container.viewFactory != null) {
                        container.viewFactory.hide();
                    }
                }
                return;
            }
            case 101: {
                GalleryContainer container = this$0.galleryContainer;
                // Without ad bounds nothing is laid out.
                if (container.adBounds != null) {
                    GalleryContainer.logger.info("Show AdView: " + container.adBounds, new Object[0]);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(container.adBounds.width(),
                            container.adBounds.height());
                    // The right and bottom margins are clamped to zero or below, so only an
                    // overhang past the container's edge is kept. For example, width 1080 with
                    // bounds.right 1100 gives -20, while bounds.right 1000 gives 0.
                    int right = Math.min(container.containerWidth - container.adBounds.right, 0);
                    int bottom = Math.min(container.containerHeight - container.adBounds.bottom, 0);
                    params.setMargins(container.adBounds.left, container.adBounds.top, right, bottom);
                    container.adContainer.setLayoutParams(params);
                    App.getInstance().component.getContext();
                    if (container.modeController.pageMode == ViewMode.MODE_FILM) {
                        container.adContainer.setBackgroundColor(-14971982);
                        container.filmContainer.setVisibility(View.VISIBLE);
                        container.currentView.setVisibility(View.GONE);
                        break;
                    }
                    container.adContainer.setBackgroundColor(-15066598);
                    container.filmContainer.setVisibility(View.GONE);
                    container.currentView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 102:
                return;
            case 150:
                return;
            default:
                throw new AssertionError(message.what);
        }
    }
}
