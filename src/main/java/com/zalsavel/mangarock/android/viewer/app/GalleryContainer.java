/*
 * Hosts the ad page inside the viewer and turns taps and directional navigation into page slides,
 * stream scrolls, chapter changes or toggling of the viewer controls. Most overridden callbacks do
 * little work themselves: they post numbered messages to the shared handler or call into
 * photoViewer, which owns the controls, popups and chapter requests. onAdUpdated swaps the
 * ViewerAdEntry and calls refreshLayout, which replaces the ad view inside adContainer and sizes
 * adContainer to the screen minus the bottom banner. adVisible and adBounds keep the latest
 * visibility and ready rect reported for the ad page.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalsavel.mangarock.viewer.ui.GLRootView;

import zalsavel.AdPhoto;
import zalsavel.Dimens;
import zalsavel.TagLogger;
import zalsavel.PhotoView;
import zalsavel.ViewMode;
import zalsavel.ViewerAdEntry;

public class GalleryContainer extends ExtendableHitAreaRelativeLayout implements PhotoView.PhotoViewListener, AdPhoto.AdListener {
  /**
   * These placeholder sizes apply until refreshLayout() computes the real ones.
   */
  public int containerWidth = 200;
  public int containerHeight = 300;
  /**
   * Last value passed to setSlide; repeats are ignored, and onAdUpdated binds the new entry only
   * while this is true.
   */
  boolean adVisible;
  /**
   * View created by viewFactory that currently sits in adContainer; it is removed before each
   * replacement.
   */
  View currentView;
  ViewerAdEntry viewFactory;
  RelativeLayout viewContainer;
  // Shown over an ad page in film mode instead of the ad itself.
  RelativeLayout filmContainer;
  PhotoView modeController;
  PhotoViewer photoViewer;
  Handler handler;
  GLRootView rootView;
  PhotoViewerAdContainer adContainer;
  AdPhoto currentAd;
  int screenOrientation;
  Rect adBounds;
  final static TagLogger logger = TagLogger.builder().tag("PhotoViewer").build();

  public GalleryContainer(Context context) {
    super(context);
  }

  public GalleryContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GalleryContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  void refreshLayout() {
    if (currentView != null) {
      adContainer.removeView(currentView);
    }
    if (viewFactory != null) {
      currentView = viewFactory.createView(modeController.pageMode);
      adContainer.addView(currentView);
    }
    int width = Dimens.screenWidth;
    int height = Dimens.screenHeight;
    // Normalises to portrait first, so 1920x1080 and 1080x1920 both become width 1080 and height
    // 1920; landscape then swaps them to 1920x1080.
    if (width > height) {
      int temp = width;
      width = height;
      height = temp;
    }
    // In landscape the long side is the width
    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      int temp = width;
      width = height;
      height = temp;
    }
    containerWidth = width;
    // Example: height 1920 with a 150-pixel banner gives 1770. getHeight() is still 0 before the
    // banner has been laid out.
    containerHeight = height - (photoViewer.bottomAdContainer == null ? 0 : photoViewer.bottomAdContainer.getHeight());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    adContainer.setLayoutParams(params);
  }

  /**
   * x is the tap position in pixels. Beyond 70% of the decor width goes forward, below 30% goes
   * back, and anything else, or film mode, only toggles the controls. With a width of 1000, x =
   * 750 falls in the right zone and x = 250 in the left.
   */
  @Override
  public final void seekTo(int x) {
    final boolean applyFilm = modeController.pageMode == ViewMode.MODE_FILM;
    if (!applyFilm) {
      int screenWidth = photoViewer.getWindow().getDecorView().getWidth();
      int screenHeight = photoViewer.getWindow().getDecorView().getHeight();
      if (x > screenWidth * 0.7) {
        if (modeController.pageMode == ViewMode.MODE_SLIDE) {
          if (modeController.maxPageIndex > 0) {
            if (modeController.maxPageIndex > 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() + 1);
            }
            modeController.positionController.startSlide(true);
            return;
          }
        } else if (modeController.pageMode == ViewMode.MODE_STREAM) {
          // Scrolls by three quarters of the decor height (1200 for a height of 1600) and restarts
          // the one-second message 4, so only one is pending.
          modeController.scrollBy(0, -3 * screenHeight / 4);
          modeController.handler.removeMessages(4);
          modeController.handler.sendEmptyMessageDelayed(4, 1000L);
          return;
        }
        // Reached when slide mode has no next page or the mode is neither slide nor stream. This
        // chapter request does not return, so the controls are also toggled below.
        if (photoViewer.mIsRightToLeftReading) {
          if (photoViewer.popupMenu != null) {
            photoViewer.popupMenu.popup.dismiss();
          }
          photoViewer.handler.sendEmptyMessage(20);
        } else {
          photoViewer.requestPreviousChapter(false);
        }
        photoViewer.resetHideTimer();
      } else if (x < screenWidth * 0.3) {
        if (modeController.pageMode == ViewMode.MODE_SLIDE) {
          if (modeController.minPageIndex < 0) {
            if (modeController.minPageIndex < 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() - 1);
            }
            modeController.positionController.startSlide(false);
            return;
          }
        } else if (modeController.pageMode == ViewMode.MODE_STREAM) {
          modeController.scrollBy(0, 3 * screenHeight / 4);
          modeController.handler.removeMessages(4);
          modeController.handler.sendEmptyMessageDelayed(4, 1000L);
          return;
        }
        // Unlike the right zone, a chapter change here does not restart the hide timer.
        if (photoViewer.mIsRightToLeftReading) {
          photoViewer.requestPreviousChapter(true);
        } else {
          if (photoViewer.popupMenu != null) {
            photoViewer.popupMenu.popup.dismiss();
          }
          photoViewer.handler.sendEmptyMessage(20);
        }
      }
    }
    if (photoViewer.controlsVisible) {
      photoViewer.hideControls();
    } else {
      photoViewer.showControls();
    }
  }

  @Override
  public final void setFilmEnabled(boolean enabled) {
    // arg1 carries the flag to the handler as 1 or 0.
    handler.obtainMessage(4, enabled ? 1 : 0, 0).sendToTarget();
  }

  @Override
  public final void enterFilm() {
    handler.sendEmptyMessage(7);
  }

  @Override
  public final void reset() {
    photoViewer.rootView.invalidateRender();
  }

  @Override
  public final void setSlideVisible(boolean visible) {
    logger.verbose("onFilmModeChanged " + visible);
    photoViewer.refreshBottomControlsWhenReady();
    if (visible) {
      handler.removeMessages(1);
    } else {
      photoViewer.resetHideTimer();
    }
  }

  @Override
  public final void setSlide(boolean visible, AdPhoto adView) {
    // Repeated values are ignored. When hiding, any queued message 101 from showRect is dropped so
    // it is not handled after the ad page is gone.
    if (adVisible == visible) return;
    logger.info("AdView onAdVisibilityChanged: " + visible);
    adVisible = visible;
    if (!visible) {
      handler.removeMessages(101);
    }
    handler.obtainMessage(100, adView).sendToTarget();
  }

  @Override
  public final void showRect(Rect rect) {
    logger.info("AdView onAdReady: " + rect);
    // Stored before message 101 is posted, so the handler sees the new bounds when it runs.
    adBounds = rect;
    handler.obtainMessage(101).sendToTarget();
  }

  /**
   * Returns false only in film mode without ignoreMode; every other path returns true, and
   * ignoreMode makes film behave like slide. With rtl true, right-to-left reading moves to the
   * next page and left-to-right reading to the previous one; rtl false does the opposite.
   */
  final boolean navigate(boolean rtl, boolean ignoreMode) {
    final boolean applyFilm = modeController.pageMode == ViewMode.MODE_FILM;
    final boolean applySlide = modeController.pageMode == ViewMode.MODE_SLIDE || applyFilm;
    if (applyFilm && !ignoreMode) {
      return false;
    }

    int screenHeight = photoViewer.getWindow().getDecorView().getHeight();

    if (rtl) {
      if (applySlide) {
        if (photoViewer.mIsRightToLeftReading) {
          if (modeController.maxPageIndex > 0) {
            if (modeController.maxPageIndex > 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() + 1);
            }
            modeController.positionController.startSlide(true);
            return true;
          }
        } else {
          if (modeController.minPageIndex < 0) {
            if (modeController.minPageIndex < 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() - 1);
            }
            modeController.positionController.startSlide(false);
            return true;
          }
        }
      } else if (modeController.pageMode == ViewMode.MODE_STREAM) {
        modeController.scrollBy(0, -3 * screenHeight / 4);
        modeController.handler.removeMessages(4);
        modeController.handler.sendEmptyMessageDelayed(4, 1000L);
        return true;
      }
      // Reached when there is no page left in this direction or the mode is neither slide nor
      // stream: any popup is dismissed and message 20 is posted.
      if (photoViewer.popupMenu != null) {
        photoViewer.popupMenu.popup.dismiss();
      }

      photoViewer.handler.sendEmptyMessage(20);
      return true;
    } else {
      if (applySlide) {
        if (photoViewer.mIsRightToLeftReading) {
          if (modeController.minPageIndex < 0) {
            if (modeController.minPageIndex < 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() - 1);
            }
            modeController.positionController.startSlide(false);
            return true;
          }
        } else {
          if (modeController.maxPageIndex > 0) {
            if (modeController.maxPageIndex > 0) {
              modeController.pageAdapter.setCurrentPage(modeController.pageAdapter.getCurrentPage() + 1);
            }
            modeController.positionController.startSlide(true);
            return true;
          }
        }
      } else if (modeController.pageMode == ViewMode.MODE_STREAM) {
        modeController.scrollBy(0, 3 * screenHeight / 4);
        modeController.handler.removeMessages(4);
        modeController.handler.sendEmptyMessageDelayed(4, 1000L);
        return true;
      }

      // Fallback for rtl false when there is no page left that way or the mode is neither slide
      // nor stream.
      photoViewer.requestPreviousChapter(true);
      return true;
    }
  }

  @Override
  public final void onAdUpdated(ViewerAdEntry ad) {
    if (viewFactory != null) {
      viewFactory.load();
    }
    // The outgoing entry gets load() before it is replaced. ad must be non-null whenever adVisible
    // is true, because bindView is called on it.
    viewFactory = ad;
    refreshLayout();
    // refreshLayout() has already replaced currentView, so the new entry binds its own view.
    if (adVisible) {
      viewFactory.bindView(currentView);
    }
  }
}
