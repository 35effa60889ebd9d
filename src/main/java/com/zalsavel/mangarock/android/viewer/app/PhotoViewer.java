/*
 * Runs a full-screen manga page viewer that shows one chapter at a time on a GL surface, with
 * bottom controls, an action bar, a reading-settings dialog and optional banner, native and
 * interstitial ads. At creation it wires the views, ad containers, a message handler, the page
 * view and the shared chapter downloader. It then asks the downloader to open the chapter named in
 * the launch intent or saved state. The downloader answers through the viewer-listener callbacks,
 * which rebuild the page adapter through applyChapterLoad whenever their request id matches
 * requestId. Reading mode and direction flow through the settings dialog and come back through
 * onModeChanged and onDirectionChanged. Flags decide whether those changes are written to
 * preferences.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.R;
import com.google.android.gms.ads.MobileAds;
import com.mopub.mobileads.MoPubView;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.model.ChapterDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.viewer.ui.GLRootView;
import com.elbelor.sdk.VPAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalsavel.AdPhoto;
import zalsavel.AdNetworkRegistry;
import android.support.v7.app.AlertDialog;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import zalsavel.BannerEntry;
import zalsavel.CachedAd;
import zalsavel.ChapterCallback;
import zalsavel.ChapterErrorView;
import zalsavel.ClassDecoder;
import zalsavel.ConfirmCallback;
import zalsavel.DialogClickListeners;
import zalsavel.Dimens;
import zalsavel.DownloadStatus;
import zalsavel.ErrorCallbacks;
import zalsavel.GLRoot;
import zalsavel.GLView;
import zalsavel.GalleryUpdateTask;
import zalsavel.ImageSource;
import zalsavel.LocalBannerEntry;
import zalsavel.MangaDialogs;
import zalsavel.MangaEntry;
import zalsavel.MangaReaderDownloader;
import zalsavel.MangaSnapshot;
import zalsavel.MopubBannerEntry;
import zalsavel.NativeAdHandler;
import zalsavel.NetworkStatus;
import zalsavel.NotificationPopup;
import rx.Observable;
import zalsavel.OrientationManager;
import zalsavel.LocalPhoto;
import zalsavel.PageLayer;
import zalsavel.PhotoController;
import zalsavel.PhotoItem;
import zalsavel.PhotoView;
import zalsavel.PhotoViewerInterstitial;
import zalsavel.PositionController;
import zalsavel.RateAppPrompt;
import zalsavel.RecentFlowHandler;
import zalsavel.SafeAsyncTask;
import zalsavel.SchedulerTransformers;
import zalsavel.RingBuffer;
import zalsavel.SystemUiVisibilityListener;
import zalsavel.TagLogger;
import zalsavel.ViewMode;
import zalsavel.ViewerAdEntry;
import zalsavel.ServiceProvider;
import zalsavel.ViewerInit;
import zalsavel.VpBannerAdEntry;

@SuppressLint("NewApi")
public class PhotoViewer extends BaseActivity implements DialogInterface.OnCancelListener,
        MDPhotoViewerBottomControls.ControlsListener, MangaReaderDownloader.ViewerListener,
        MDPhotoViewerSetting.SettingCallback, MDPhotoViewerSetting.ConfirmListener, MDPhotoViewerActionBar.ActionListener {

    /**
     * Shared logger, public so helper classes that hold this viewer can log under the same tag.
     */
    public static final TagLogger log = TagLogger.builder().tag("PhotoViewer").build();

    /**
     * The message codes below are the `what` values posted to handler; most are sent from this
     * class, and PhotoViewerMessageHandler is the handler object that receives them.
     */
    private static final int MSG_HIDE_CONTROLS = 1;
    /**
     * Posted 250 ms after resumeViewer finishes and removed again in onPause, so it only fires
     * while the viewer stays resumed.
     */
    private static final int MSG_START = 6;
    /**
     * Carries the current PhotoItem as the message object, so the bottom controls are refreshed on
     * a later loop pass rather than inside the caller.
     */
    private static final int MSG_REFRESH_BOTTOM_CONTROLS = 8;
    /**
     * Only one of these is kept pending at a time, guarded by pendingLayoutUpdate in
     * extendHideDeadline.
     */
    private static final int MSG_LAYOUT_DEFERRED = 14;
    /**
     * Sent 2000 ms after the first back press to end the double-back-to-exit window.
     */
    private static final int MSG_CLEAR_BACK_PRESS = 15;
    /**
     * Next and previous chapter loads go through the handler; MSG_LOAD_PREV carries a Boolean
     * object telling whether to reset the page position.
     */
    private static final int MSG_LOAD_NEXT = 20;
    private static final int MSG_LOAD_PREV = 21;
    /**
     * startReader re-posts this every 100 ms while the downloader is still busy with an earlier
     * load.
     */
    private static final int MSG_START_READER = 23;
    /**
     * Debounced long-page check, see scheduleLongPageCheck; the switch it can trigger is
     * MSG_SWITCH_TO_STREAM.
     */
    private static final int MSG_CHECK_LONG_PAGE = 24;
    private static final int MSG_SWITCH_TO_STREAM = 25;
    /**
     * Controls auto-hide after 3.5 s without interaction; resetHideTimer restarts this countdown.
     */
    private static final long HIDE_DELAY = 3500;
    /**
     * Debounce window in milliseconds used while the film strip changes the current photo.
     */
    private static final int HIDE_DEBOUNCE = 250;

    public GLRootView rootView;
    public PhotoController photoAdapter;
    public BottomAdContainer bottomAdContainer;
    public MangaReaderDownloader readerController;
    public PhotoView pageController;
    /**
     * Serializable launch description (manga, chapter id, source, page); onSaveInstanceState
     * overwrites its chapter and page so a recreated activity resumes where the reader stopped.
     */
    public MangaEntry readerInfo;
    private GLView contentPane;
    /**
     * chapterCount and chapterIndex come from each chapter load; chapterIndex < chapterCount - 1
     * is the test for "a next chapter exists" used in several places.
     */
    int chapterCount;
    public GalleryContainer galleryContainer;
    /**
     * Same object as photoAdapter once a chapter has loaded, seen through the narrower
     * ModeListener interface; stays null until the first load, which makes resumeViewer a no-op
     * before then.
     */
    ModeListener photoList;
    int chapterIndex;
    private boolean keepControls;
    /**
     * Set from each applied chapter load and used for saved state, the result intent and chapter
     * lookups after the first load.
     */
    public int currentChapterId;
    MDPhotoViewerBottomControls bottomControls;
    private MDPhotoViewerSetting settingDialog;
    private OrientationManager orientationManager;
    public MDPhotoViewerActionBar actionBar;
    private boolean startInFilmstrip;
    public NotificationPopup popupMenu;
    public Handler handler;
    private PhotoController.PageListener adapterCallback;
    public boolean resumed;
    public ServiceProvider sessionManager;
    public PhotoViewerInterstitial interstitial;
    /**
     * Id of the downloader request whose pages are on screen; callbacks carrying any other id are
     * ignored so late results from an older chapter can't overwrite the current one.
     */
    private long requestId;
    private boolean nativeAdsEnabled;
    private ViewGroup controlsContainer;
    boolean adsEnabled;
    private boolean interstitialEnabled;
    private TextView overlayText;
    /**
     * Time of the last volume-key page turn, used to throttle those turns to one per 500 ms.
     */
    private long lastKeyTime;
    private ChapterErrorView errorView;
    int currentPosition = 0;
    /**
     * Starts true because controls are shown when the viewer opens; showControls and hideControls
     * return early when the state already matches.
     */
    public boolean controlsVisible = true;
    PhotoItem currentPhoto = null;
    /**
     * One-shot flag set by applyReadingDirection: when true, the next onDirectionChanged is
     * treated as a programmatic change and not written to preferences.
     */
    private boolean skipOrientationUpdate = false;
    /**
     * Set before this class changes the reading mode itself so that onModeChanged does not store
     * the change as a user choice; onModeChanged clears it again.
     */
    boolean selfSetReadingMode = false;
    boolean ignoreModeCallback = false;
    /**
     * True while one MSG_LAYOUT_DEFERRED is pending, so repeated calls to extendHideDeadline post
     * at most one message.
     */
    boolean pendingLayoutUpdate = false;
    /**
     * Uptime in milliseconds before which deferred work should wait; Long.MAX_VALUE means no
     * deadline has been set yet.
     */
    long hideDeadline = Long.MAX_VALUE;
    private boolean orientationLocked = false;
    /**
     * True means right-to-left page order. It is the working value, while readingDirectionSaved
     * keeps the direction to return to after vertical mode forces right-to-left.
     */
    boolean mIsRightToLeftReading = true;
    private boolean readingDirectionSaved = mIsRightToLeftReading;
    private boolean pendingReload = false;
    /**
     * Request ids the downloader has started or delivered but not yet completed; onTaskCompleted
     * removes them.
     */
    private Set<Long> pendingRequests = new HashSet<>();
    /**
     * Final status per request id, recorded on completion and cleared when the same id restarts;
     * applyChapterLoad reads it with -1 as the default for a request with no recorded status.
     */
    private LongSparseArray<Integer> requestStatuses = new LongSparseArray<>();
    /**
     * True for the whole of onCreate; the mode and direction callbacks check it so that setting up
     * the dialog from preferences does not write those same preferences back.
     */
    private boolean initializing = true;
    /**
     * Set when a long page made the viewer switch to vertical stream mode by itself; while it
     * holds and stream mode is on, further long-page checks are skipped.
     */
    public boolean autoSwitchedToStream = false;
    /**
     * Back presses within the current two-second window, reset through a static helper when
     * MSG_CLEAR_BACK_PRESS fires.
     */
    int backPressCount = 0;
    public boolean debugMode = false;
    public boolean chapterErrorShown = false;
    /**
     * Set once the user picks a reading mode by hand; from then on smart reading no longer
     * overrides the mode on rotation or long pages.
     */
    public boolean ignoreSavedMode = false;
    /**
     * Milliseconds the viewer has spent resumed, summed over pause/resume pairs; finishViewer uses
     * it to decide on the rate prompt.
     */
    private long totalTimeOnPage = 0L;
    private long resumedAt = 0L;

    /**
     * Root GL view for the page area; its only child is the page view, which it stretches to fill
     * its own bounds.
     */
    private final GLView contentLayout = new GLView() {
        @Override
        protected final void onLayout(boolean expanded, int l, int t, int r, int b) {
            // The page view is laid out from 0,0 at width r - l and height b - t; for bounds 0,0
            // to 1080,1920 that is a 1080 by 1920 page area.
            PhotoViewer.this.pageController.layout(0, 0, r - l, b - t, false);
        }
    };

    /**
     * Guards onReloadChapter against starting a second reload while a load is still running.
     */
    private boolean loadingChapter = false;
    /**
     * True until the first chapter load is applied; afterwards onPageListUpdated may re-apply
     * loads, and chapter lookups use currentChapterId instead of the launch chapter id.
     */
    private boolean firstLoad = true;
    /**
     * Page count of the current chapter, taken from the page list in applyChapterLoad and used as
     * the denominator for download progress.
     */
    private int photoTotal = 0;

    /**
     * Reports whether a next chapter exists: with chapterIndex 3 and chapterCount 5 this is true,
     * and with chapterIndex 4 it is false.
     */
    static Boolean access$6800(PhotoViewer viewer) {
        return viewer.chapterIndex < viewer.chapterCount - 1;
    }

    // Opens the previous chapter
    static void access$7400(PhotoViewer viewer, boolean resetPosition) {
        // In debug mode (the is_debug intent extra) chapter navigation does nothing.
        if (!viewer.debugMode) {
            if (viewer.chapterIndex <= 0) {
                Toast.makeText(viewer.getApplicationContext(), viewer.getString(R.string.first_chapter_reached), Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress indicator is shown before the downloader's chapter list is checked.
            viewer.showProgress(0, R.string.loading_previous_chapter, false);
            MangaReaderDownloader downloader = viewer.readerController;
            // The previous entry must exist in the downloader's chapter list; a null list or a
            // null slot ends the call here.
            if (downloader.currentChapterIndex <= 0 || downloader.chaptersInfo == null
                    || downloader.chaptersInfo.get(downloader.currentChapterIndex - 1) == null) {
                return;
            }
            downloader.currentChapterIndex--;
            downloader.pendingFilesRefresh = resetPosition;
            // The downloader tracks a window of chapter indexes; moving back extends its start so
            // the new chapter lies inside it, for example from index 4 with windowStart 4 to index
            // 3 and windowStart 3.
            downloader.windowStart = Math.min(downloader.currentChapterIndex, downloader.windowStart);
            // Any task still fetching the following chapter is cancelled before the previous
            // chapter's info is requested.
            downloader.cancelTask(downloader.nextChapterInfo);
            downloader.loadChapterInfo(downloader.chaptersInfo.get(downloader.currentChapterIndex).chapterId, downloader.sourceId,
                    downloader.mangaId, false);
        }
    }

    /**
     * Builds the end-of-series discovery page for the current manga, tied to the page adapter, as
     * onConfirm does when it appends one.
     */
    static MDPhotoViewerDiscoveryPage access$7600(PhotoViewer viewer) {
        return new MDPhotoViewerDiscoveryPage(ImageSource.fromPath("/tmp/discovery.jpg"), viewer.readerInfo, viewer.photoAdapter);
    }

    static void access$7800(PhotoViewer viewer) {}

    /**
     * Clears the flag that lets extendHideDeadline post another deferred-layout message.
     */
    static boolean access$7900(PhotoViewer viewer, boolean value) {
        viewer.pendingLayoutUpdate = false;
        return false;
    }

    /**
     * Ends the double-back window so the next back press again shows the "press back again" toast.
     */
    static int access$8200(PhotoViewer viewer, int value) {
        viewer.backPressCount = 0;
        return 0;
    }

    /**
     * Clearing the current photo makes the next setCurrentPhoto call take effect even for the same
     * photo, because setCurrentPhoto compares by identity.
     */
    static PhotoItem access$8300(PhotoViewer viewer, PhotoItem photo) {
        viewer.currentPhoto = null;
        return null;
    }

    static void access$8600(PhotoViewer viewer, PhotoItem photo) {
        viewer.setCurrentPhoto(photo);
    }

    // Switches to the vertical mode when a long page was detected and asks the user to confirm
    static void access$8700(PhotoViewer viewer) {
        // Remembers whether the reader was in slide mode, so the confirm dialog's callback can
        // tell what mode to go back to.
        boolean wasSlide = viewer.pageController.pageMode == ViewMode.MODE_SLIDE;
        // Marks the mode change as made by the viewer, so onModeChanged does not save vertical
        // mode to preferences.
        viewer.selfSetReadingMode = true;
        PositionController controller = viewer.pageController.positionController;
        if (!controller.needsRelayout) {
            controller.needsRelayout = true;
        }
        // Switches the setting dialog to vertical; the dialog, not this method, drives the page
        // view's mode.
        viewer.setReadingMode(false);
        PositionController current = viewer.pageController.positionController;
        // Relayouts for whichever mode the position controller is in now, redraws, and stops any
        // fling so the reader does not keep scrolling with the old layout.
        if (current.mode == ViewMode.MODE_SLIDE) {
            current.layoutSlide();
        } else if (current.mode == ViewMode.MODE_STREAM) {
            current.layoutStream();
        }
        current.redraw();
        current.scroller.abortAnimation();
        // Set before the dialog opens so that later long-page checks stop once stream mode is
        // active.
        viewer.autoSwitchedToStream = true;
        ConfirmCallback callback = ConfirmCallback.create(viewer, wasSlide);
        viewer.showConfirmDialog(viewer.getString(R.string.switch_to_stream_title), viewer.getString(R.string.switch_to_stream_message), callback);
    }

    // Opens the next chapter
    static void access$9100(PhotoViewer viewer) {
        // Skips navigation in debug mode and when the activity is going away, since a dialog
        // cannot be shown on a finishing activity.
        if (!viewer.debugMode && !viewer.isDestroyed() && !viewer.isFinishing()) {
            if (!(viewer.chapterIndex < viewer.chapterCount - 1)) {
                // On the last chapter the reader gets a dialog offering more manga instead of a
                // load.
                new AlertDialog.Builder(viewer, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.last_chapter_title)
                        .setMessage(R.string.last_chapter_message)
                        .setPositiveButton(R.string.button_more_manga, DialogClickListeners.create(viewer))
                        .setNegativeButton(R.string.button_cancel, null).create().show();
                return;
            }
            viewer.showProgress(0, R.string.loading_next_chapter, false);
            MangaReaderDownloader downloader = viewer.readerController;
            // The next slot must exist and be non-null in the downloader's chapter list, otherwise
            // nothing more happens after the progress indicator.
            if (downloader.chaptersInfo != null && downloader.currentChapterIndex < downloader.chaptersInfo.size() - 1
                    && downloader.chaptersInfo.get(downloader.currentChapterIndex + 1) != null) {
                downloader.currentChapterIndex++;
                downloader.pendingFilesRefresh = false;
                // Grows the end of the downloader's window to one past the new chapter, so it can
                // prepare the following one; from index 2 with windowEnd 3 the new index 3 gives
                // windowEnd 4.
                downloader.windowEnd = Math.max(downloader.currentChapterIndex + 1, downloader.windowEnd);
                // The chapter being left has its task cancelled.
                downloader.cancelTask(downloader.currentChapterInfo);
                // With auto-delete of read chapters on, a chapter that was stored on the device is
                // recorded by task id as last read.
                if (AppPreferences.isDownloadedAutoDeleteReadChap() && downloader.currentChapterInfo.isPersisted()) {
                    downloader.lastReadChapterId = downloader.currentChapterInfo.getTaskId();
                }
                downloader.loadChapterInfo(downloader.chaptersInfo.get(downloader.currentChapterIndex).chapterId, downloader.sourceId,
                        downloader.mangaId, false);
            }
        }
    }

    /**
     * Refreshes the bottom controls only when a page is current, matching
     * refreshBottomControlsWhenReady's own null check.
     */
    static void access$9500(PhotoViewer viewer) {
        if (viewer.currentPhoto != null) {
            viewer.refreshBottomControlsWhenReady();
        }
    }

    /**
     * Static entry to the private long-page test so that other classes holding the viewer can run
     * it.
     */
    public static boolean checkLongPage(PhotoViewer viewer) {
        return viewer.detectLongPage();
    }

    /**
     * Installs a GL view as the root view's content, always on a dark gray background.
     */
    private void setContentLayout(GLView view) {
        contentPane = view;
        contentPane.backgroundColor = Dimens.toColor(0xff1a1a1a);
        rootView.setContentPane(contentPane);
    }

    /**
     * Feeds a chapter's page list into the adapter: the first time a new PhotoController is built;
     * later the existing one is reset in place and moved to the requested page. After either path
     * the page view, page layer, film mode, reading direction and current photo are wired to the
     * adapter. Finally the first or last page is scrolled to its top or bottom edge.
     */
    private void reloadPhotoAdapter(List<String> urls, List<String> remoteUrls, int position, boolean keepChanges) {
        if (photoAdapter == null) {
            photoAdapter = new PhotoController(this, pageController, requestId, urls, remoteUrls, position,
                    sessionManager, nativeAdsEnabled, adapterCallback, keepChanges);
        } else {
            PhotoController adapter = photoAdapter;
            long rid = requestId;
            adapter.log.d("MrPhotoDataAdapter", "Reload photo adapter " + urls.size());
            // Reusing the adapter means clearing its url-to-index map and loaded-page set before
            // installing the new pages.
            adapter.reloading = true;
            adapter.urlIndex.clear();
            adapter.loadedPages.clear();
            adapter.requestId = rid;
            int index = adapter.setPages(urls, remoteUrls, position, keepChanges);
            // Every slot id is reset to -1 so no slot keeps pointing at a page of the previous
            // chapter.
            Arrays.fill(adapter.slotIds, -1L);
            if (adapter.rightToLeft) {
                adapter.moveTo(index, true);
            } else {
                // Items are stored in right-to-left order, so for left-to-right reading the index
                // is mirrored: with 10 items, index 2 becomes 7.
                adapter.moveTo(adapter.items.size() - index - 1, true);
            }
            adapter.log.d("MrPhotoDataAdapter", "Reload photo adapter done" + index);
        }
        photoAdapter.listener = adapterCallback;
        photoList = photoAdapter;
        PhotoView view = pageController;
        view.pageAdapter = photoList;
        PageLayer tiles = view.pageLayer;
        // Gives the page layer the new adapter as its model and refreshes it, but only when the
        // adapter is not null.
        if ((tiles.model = view.pageAdapter) != null) {
            tiles.refresh();
        }
        // Opens in film-strip mode only when the launch intent asked for it and no page is active
        // yet.
        pageController.setFilmMode(startInFilmstrip && !photoList.hasActivePage());
        if (photoAdapter.rightToLeft != mIsRightToLeftReading) {
            photoAdapter.setRightToLeft(mIsRightToLeftReading);
        }
        // Sets the current photo before any scrolling so the bottom controls refresh for the new
        // page.
        setCurrentPhoto(photoAdapter.getPhotoAt(position));
        if (position == 0) {
            PositionController controller = pageController.positionController;
            RingBuffer pages = controller.pageInfos;
            // Index 0 minus minIndex addresses the ring buffer's entry for the current page; its
            // scale becomes the target scale.
            controller.setTargetScale(((PositionController.PageInfo) pages.items[0 - pages.minIndex]).scale);
            // On the first page, stream mode scrolls to the top at once and slide mode slides to
            // minY; any other mode leaves the position as it is.
            if (controller.mode != ViewMode.MODE_STREAM) {
                if (controller.mode == ViewMode.MODE_SLIDE) {
                    controller.slideTo(0, controller.minY);
                }
                return;
            }
            controller.scrollTo(0, controller.minY, 0);
        } else if (position == photoList.getPageCount() - 1) {
            PositionController controller = pageController.positionController;
            RingBuffer pages = controller.pageInfos;
            controller.setTargetScale(((PositionController.PageInfo) pages.items[0 - pages.minIndex]).scale);
            if (controller.mode == ViewMode.MODE_STREAM) {
                controller.scrollTo(0, controller.maxY, 0);
                return;
            }
            if (controller.mode == ViewMode.MODE_SLIDE) {
                controller.slideTo(0, controller.maxY);
            }
        }
    }

    /**
     * Asks the shared downloader to open the launch chapter, retrying every 100 ms while it is
     * still busy. Results come back through the listener callbacks on this viewer.
     */
    final void startReader() {
        if (readerController.isLoading()) {
            handler.sendEmptyMessageDelayed(MSG_START_READER, 100L);
            return;
        }
        // Registered as a weak reference so the singleton downloader does not keep a destroyed
        // activity alive.
        readerController.viewerListener = new WeakReference<>(this);
        if (readerInfo != null) {
            MangaEntry info = readerInfo;
            loadingChapter = true;
            log.debug("startReader " + info.page);
            // When the full Manga object is known it is handed to the downloader first and its id
            // is used; otherwise only the stored manga id is passed.
            if (info.manga != null) {
                MangaReaderDownloader downloader = readerController;
                int chapterId = info.chapterId;
                Manga manga = info.manga;
                int sourceId = info.sourceId;
                int page = info.page;
                boolean adsOn = nativeAdsEnabled;
                downloader.manga = manga;
                downloader.openChapter(chapterId, manga.getId(), sourceId, page, adsOn);
                return;
            }
            readerController.openChapter(info.chapterId, info.mangaId, info.sourceId, info.page, nativeAdsEnabled);
        }
    }

    /**
     * Hides the bottom banner while an ad page is on screen and shows it again otherwise. A
     * transparent TextView the size of the banner is added over the controls container in place of
     * the hidden banner. Nothing happens until both the banner container and a page list exist.
     */
    final void updateBottomAd() {
        if (bottomAdContainer != null && photoList != null) {
            // The controls container is made visible again unless the chapter error page is up.
            if (controlsContainer != null && !chapterErrorShown) {
                controlsContainer.setVisibility(View.VISIBLE);
            }
            PhotoItem item = photoList.getPageView(0);
            if (item == null) {
                return;
            }
            // On a native-ad page the banner slides out with the hide animation and is left
            // invisible.
            if (item instanceof AdPhoto) {
                if (overlayText == null) {
                    overlayText = new TextView(this);
                    overlayText.setWidth(bottomAdContainer.getWidth());
                    overlayText.setHeight(bottomAdContainer.getHeight());
                    overlayText.setBackgroundColor(Color.TRANSPARENT);
                    overlayText.setVisibility(View.VISIBLE);
                }
                if (controlsContainer.indexOfChild(overlayText) == -1) {
                    controlsContainer.addView(overlayText);
                }
                BottomAdContainer container = bottomAdContainer;
                container.hideAnimation.reset();
                if (container.adView.isShown() || container.adView.getVisibility() == View.VISIBLE) {
                    container.adView.clearAnimation();
                    container.adView.startAnimation(container.hideAnimation);
                    container.adView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            if (adsEnabled) {
                BottomAdContainer container = bottomAdContainer;
                // The banner is shown only when none of its three views is on screen, so repeated
                // calls do not restart it.
                if (!container.mopubView.isShown() && !container.vpAdView.isShown()
                        && !container.localAdButton.isShown()) {
                    controlsContainer.removeView(overlayText);
                    bottomAdContainer.show();
                }
            }
        }
    }

    /**
     * Debounces the long-page check: any pending check is removed and a new one runs 100 ms later.
     * Calls come after each downloaded page and from onConfirm. Nothing is scheduled when stream
     * mode was already chosen automatically, when smart reading or webtoon detection is off, or
     * when the user picked a mode by hand.
     */
    final void scheduleLongPageCheck() {
        handler.removeMessages(MSG_CHECK_LONG_PAGE);
        if (autoSwitchedToStream && pageController.pageMode == ViewMode.MODE_STREAM
                || !AppPreferences.isViewerSmartReading() || !AppPreferences.isViewerWebtoonDetection() || ignoreSavedMode) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_CHECK_LONG_PAGE, 100L);
    }

    /**
     * Returns true and posts MSG_SWITCH_TO_STREAM when the adapter reports a long page near the
     * current one. It passes the thresholds 1.52 and 0.2 to isNearLongPage. With no adapter yet it
     * schedules a retry through the debounced check and returns false.
     */
    private boolean detectLongPage() {
        if (autoSwitchedToStream && pageController.pageMode == ViewMode.MODE_STREAM
                || !AppPreferences.isViewerSmartReading() || !AppPreferences.isViewerWebtoonDetection() || ignoreSavedMode) {
            return false;
        }
        if (photoAdapter == null) {
            scheduleLongPageCheck();
            return false;
        }
        if (photoAdapter != null && photoAdapter.isNearLongPage(1.52F, 0.2F)) {
            handler.sendEmptyMessage(MSG_SWITCH_TO_STREAM);
            return true;
        }
        return false;
    }

    /**
     * True only on Android 4.4 or later when the system resource config_showNavigationBar is true.
     * The other lookups in this method do not change the result.
     */
    private boolean hasNavigationBar() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            getResources().getDimensionPixelSize(id);
        }
        int showId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = getResources().getBoolean(showId);
        KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        ViewConfiguration.get(this).hasPermanentMenuKey();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showNavigationBar;
    }

    /**
     * Reads the native-ads flag from a reflective static call and stores its negation. Any
     * exception from the call is unwrapped to its cause and rethrown unchecked through rethrow$.
     */
    @Override
    protected final boolean isNativeAdsEnabled() {
        try {
            boolean enabled;
            try {
                enabled = !(Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            nativeAdsEnabled = enabled;
            return nativeAdsEnabled;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sets the three ad flags from reflective calls. Bottom banners and interstitials each need a
     * first flag to be false and a second to be true; native ads use the negation of one flag.
     * Only when native ads are on does it fetch the viewer's native ad handler and initialize the
     * ad network registry and the Google Mobile Ads SDK.
     */
    @Override
    protected final void initFeatureFlags() {
        try {
            boolean excluded;
            try {
                excluded = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            boolean bottomAds;
            if (!excluded) {
                boolean included;
                try {
                    included = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                bottomAds = included;
            } else {
                bottomAds = false;
            }
            adsEnabled = bottomAds;
            boolean excluded1;
            try {
                excluded1 = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            boolean interstitialAds;
            if (!excluded1) {
                boolean included1;
                try {
                    included1 = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                interstitialAds = included1;
            } else {
                interstitialAds = false;
            }
            interstitialEnabled = interstitialAds;
            boolean nativeAds;
            try {
                nativeAds = !(Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            nativeAdsEnabled = nativeAds;
            if (nativeAdsEnabled) {
                adHandler = NativeAdHandler.getViewerInstance();
                AdNetworkRegistry.init();
                MobileAds.initialize(getApplicationContext(), getString(R.string.ads_app_id));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds the viewer in a fixed order: window features, content view, gallery container, bottom
     * banner, message handler, GL page view, downloader listeners, controls and settings. Reading
     * mode and direction are then taken from preferences, and the chapter load starts. The
     * initializing flag is true throughout so the mode and direction callbacks do not write to
     * preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initializing = true;
            // Below Android 4.1 the system UI flags used elsewhere are not available, so plain
            // window fullscreen is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            ViewerInit.init();
            // The action-bar overlay feature has to be requested before super.onCreate and
            // setContentView, because a window rejects feature requests once content is added.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            super.onCreate(savedInstanceState);
            // The overridden setContentView also looks up rootView and galleryContainer, which the
            // following lines need.
            setContentView(R.layout.activity_photo_viewer);
            Dimens.init(this);
            if (adsEnabled) {
                ((ViewStub) findViewById(R.id.stub_viewer_hint)).inflate();
            }

            // Initialize gallery container
            galleryContainer.photoViewer = this;
            GalleryContainer gallery = galleryContainer;
            gallery.rootView = (GLRootView) gallery.findViewById(R.id.gl_root_view);
            gallery.adContainer = (PhotoViewerAdContainer) gallery.findViewById(R.id.viewer_ad_container);
            gallery.filmContainer = (RelativeLayout) gallery.findViewById(R.id.film_container);
            gallery.rootView.setAdContainer(gallery.adContainer);
            // The starting orientation comes from the application context's configuration;
            // onConfigurationChanged compares against it later.
            gallery.screenOrientation = App.getInstance().component.getContext().getResources()
                    .getConfiguration().orientation;
            gallery.refreshLayout();

            // Initialize bottom ad container
            if (adsEnabled) {
                bottomAdContainer = (BottomAdContainer) findViewById(R.id.bottom_ad_container);
                BottomAdContainer adContainer = bottomAdContainer;
                adContainer.viewerRef = new WeakReference<>(this);
                adContainer.slideInAnimation.setDuration(200L);
                adContainer.hideAnimation.setDuration(200L);
                adContainer.mopubView = (MoPubView) adContainer.findViewById(R.id.mopub_banner);
                adContainer.vpAdView = new VPAdView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(adContainer.vpAdView, params);
                adContainer.localAdButton = (ImageButton) adContainer.findViewById(R.id.local_ad_button);
                int interval;
                try {
                    interval = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                adContainer.refreshIntervalMs = interval;
                List networkList;
                try {
                    // The banner network order comes from a reflective call.
                    networkList = (List) ((Class) ClassDecoder.decode(new char[]{})).getMethod("\u141d\u141d", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                adContainer.networkNames = networkList;
                List<String> configured = adContainer.networkNames;
                // A null or empty configured list falls back to the built-in network names.
                if (configured == null || configured.size() == 0) {
                    adContainer.networkNames = new ArrayList<>(Arrays.asList(BottomAdContainer.NETWORK_NAMES));
                }
                // "local" is always appended last, so the local ad button serves as the final
                // banner after the configured networks.
                adContainer.networkNames.add("local");
                adContainer.networks = new ArrayList<>(10);
                // Exactly one entry is added per name, so entries line up with networkNames by
                // index. Names other than "mopub", "elbelor" and "local", or a finishing activity,
                // add a null entry.
                for (String network : adContainer.networkNames) {
                    List<BannerEntry> entries = adContainer.networks;
                    Activity activity;
                    if (adContainer.viewerRef != null) {
                        activity = (PhotoViewer) adContainer.viewerRef.get();
                    } else {
                        activity = null;
                    }
                    BannerEntry entry;
                    if (activity != null && !activity.isFinishing()) {
                        entry = null;
                        switch (network) {
                            case "mopub":
                                entry = new MopubBannerEntry(adContainer.mopubView, activity.getString(R.string.viewer_banner_unit_id));
                                break;
                            case "elbelor":
                                entry = new VpBannerAdEntry(adContainer.vpAdView);
                                break;
                            case "local":
                                entry = new LocalBannerEntry(adContainer.localAdButton,
                                        adContainer.viewerRef != null ? adContainer.viewerRef.get() : null);
                                break;
                            default:
                                break;
                        }
                    } else {
                        entry = null;
                    }
                    entries.add(entry);
                }
                adContainer.resetToTop();
                // Loading starts with the first network in the list.
                adContainer.networks.get(0).load();
                DownloadReceiver.addConnectivityListener(adContainer);
            }

            // Initialize message handler
            handler = new PhotoViewerMessageHandler(this, rootView);
            galleryContainer.handler = handler;
            if (adsEnabled) {
                bottomAdContainer.handler = handler;
            }
            if (adsEnabled) {
                bottomAdContainer.refresh(true);
            }

            // Initialize rendering layer
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Intent intent = getIntent();
            sessionManager = new ServiceProvider(getApplication());
            orientationManager = new OrientationManager(this);
            // The page view is added to contentLayout, which setContentLayout installs on resume.
            pageController = new PhotoView(this);
            contentLayout.addChild(pageController);
            GalleryContainer container = galleryContainer;
            container.modeController = pageController;
            container.modeController.listener = container;
            rootView.setOrientationSource(orientationManager);
            // With a navigation bar, content is laid out behind both the status and navigation
            // bars; without one, on 4.1 and later, only behind the status bar.
            if (hasNavigationBar()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // Initialize reader controller & downloader
            readerController = MangaReaderDownloader.getInstance();
            adapterCallback = new PhotoViewerPageListener(this);
            DownloadReceiver.addRequestListener((DownloadReceiver.RequestListener) readerController);
            DownloadReceiver.addTaskCompletedListener((DownloadReceiver.TaskCompletedListener) readerController);
            DownloadReceiver.addTaskStartedListener((DownloadReceiver.TaskStartedListener) readerController);
            DownloadReceiver.addTaskReloadedListener(readerController);

            // Detect app is debug version (for special test purpose)
            if (intent.getBooleanExtra("is_debug", false)) {
                nativeAdsEnabled = false;
                adsEnabled = false;
                interstitialEnabled = false;
                debugMode = true;
            }

            startInFilmstrip = intent.getBooleanExtra("start-in-filmstrip", false);

            // Get the content view in viewer
            RelativeLayout root = (RelativeLayout) findViewById(R.id.viewer_root);
            if (root != null) {
                // With a navigation bar, the bottom controls are placed in the gallery container
                // instead of the root layout.
                if (hasNavigationBar()) {
                    bottomControls = new MDPhotoViewerBottomControls(this, this, galleryContainer, adsEnabled, true);
                } else {
                    bottomControls = new MDPhotoViewerBottomControls(this, this, root, adsEnabled, false);
                }

                settingDialog = new MDPhotoViewerSetting(this, this);

                actionBar = new MDPhotoViewerActionBar(this, this, root);
                popupMenu = new NotificationPopup(this);

                // Update system bar to use navbar layout instead
                if (hasNavigationBar()) {
                    actionBar.updateRightMargin(getResources().getConfiguration().orientation, hasNavigationBar());
                    bottomControls.updateLayout(getResources().getConfiguration().orientation);
                }

                // The saved direction is applied through the settings dialog; during initializing
                // the resulting callback only updates the icon.
                readingDirectionSaved = AppPreferences.isViewerReadingDirection();
                log.debug("On Create " + readingDirectionSaved);
                applyReadingDirection(readingDirectionSaved);
                Configuration config = getResources().getConfiguration();
                // With smart reading on and no manual choice, portrait starts horizontal unless a
                // long page is found, and landscape starts vertical. Otherwise the saved reading
                // mode is used.
                if (AppPreferences.isViewerSmartReading() && !ignoreSavedMode) {
                    // Portrait devices start in the horizontal mode unless a long page is detected
                    if (config.orientation != Configuration.ORIENTATION_LANDSCAPE && !autoSwitchedToStream) {
                        if (!detectLongPage()) {
                            setReadingMode(true);
                        }
                    } else {
                        setReadingMode(false);
                    }
                } else {
                    setReadingMode(AppPreferences.isViewerReadingMode());
                }

                // Direction controls are enabled only for slide mode, because vertical stream mode
                // always reads right to left.
                updateReadingDirectionUi(pageController.pageMode == ViewMode.MODE_SLIDE);

                // The gallery shows a vertical icon in stream mode and a direction icon otherwise.
                if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
                    postGalleryUpdate(R.drawable.reading_vertical);
                } else {
                    updateDirectionIcon();
                }
                controlsContainer = (ViewGroup) findViewById(R.id.viewer_controls_container);
                if (interstitialEnabled) {
                    interstitial = new PhotoViewerInterstitial(this);
                }
                updateBottomAd();
                AppUtils.trackEvent("Feature", "Reduce Data Usage", AppPreferences.isDataReduction() ? "" : "Off", 1);
            }

            // Get reader information
            if (savedInstanceState == null) {
                readerInfo = (MangaEntry) intent.getSerializableExtra("reader_info");
            } else {
                readerInfo = (MangaEntry) savedInstanceState.getSerializable("reader_info");
            }

            // Start reader controller
            if (readerInfo != null) {
                showProgress(0, R.string.processing_progress, true);
                startReader();
            }

            // The system-UI visibility listener is not registered on compact screens.
            if (!Dimens.isCompactScreen()) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener.create(this));
            }
            initializing = false;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected final boolean useFullscreen() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the on-screen chapter and page into readerInfo before saving it, so a recreated
        // viewer reopens at that page.
        if (readerInfo != null) {
            readerInfo.chapterId = currentChapterId;
            readerInfo.page = currentPosition;
            outState.putSerializable("reader_info", readerInfo);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts the previous-chapter load to the handler with resetPosition boxed as the message
     * object.
     */
    public final void requestPreviousChapter(boolean resetPosition) {
        if (interstitial != null) {
            interstitial.canShow();
        }
        handler.sendMessage(handler.obtainMessage(MSG_LOAD_PREV, Boolean.valueOf(resetPosition)));
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        rootView = (GLRootView) findViewById(R.id.gl_root_view);
        galleryContainer = (GalleryContainer) findViewById(R.id.gallery_container);
    }

    @Override
    public final boolean shouldShowBottomControls() {
        // Bottom controls only make sense on real chapter pages; ad and discovery pages hide them
        // even while other controls are visible.
        return controlsVisible && currentPhoto instanceof LocalPhoto;
    }

    /**
     * Pushes the deadline to 250 ms from now and posts at most one deferred-layout message. Quick
     * successive calls keep moving the deadline while a single message stays pending.
     */
    private void extendHideDeadline() {
        hideDeadline = SystemClock.uptimeMillis() + HIDE_DEBOUNCE;
        if (!pendingLayoutUpdate) {
            pendingLayoutUpdate = true;
            handler.sendEmptyMessageDelayed(MSG_LAYOUT_DEFERRED, HIDE_DEBOUNCE);
        }
    }

    /**
     * Ignores the same photo object, so repeated page-change callbacks don't refresh again. In
     * film mode the refresh is deferred through extendHideDeadline rather than done at once.
     */
    private void setCurrentPhoto(PhotoItem photo) {
        if (currentPhoto == photo) {
            return;
        }
        currentPhoto = photo;
        if (pageController.pageMode == ViewMode.MODE_FILM) {
            extendHideDeadline();
            return;
        }
        if (currentPhoto != null) {
            refreshBottomControlsWhenReady();
        }
    }

    /**
     * Shows the action bar and system bars, clears lights-out mode and restarts the auto-hide
     * timer. On devices with a navigation bar the controls container is made invisible while
     * controls are shown and visible while they are hidden.
     */
    public void showControls() {
        if (controlsVisible) {
            return;
        }
        controlsVisible = true;
        actionBar.show();
        showSystemBars();
        handler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, currentPhoto).sendToTarget();
        rootView.setLightsOutMode(false);
        if (controlsContainer != null && hasNavigationBar()) {
            controlsContainer.setVisibility(View.INVISIBLE);
        }
        resetHideTimer();
        refreshBottomControlsWhenReady();
    }

    /**
     * Same flag choice as in onCreate, with compact screens left untouched.
     */
    private void showSystemBars() {
        if (hasNavigationBar() && !Dimens.isCompactScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Dimens.isCompactScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Adds the fullscreen, hide-navigation and immersive flags so the bars stay hidden until the
     * user swipes them in. Without a navigation bar only the status bar is hidden.
     */
    private void hideSystemBars() {
        log.debug(getClass().getSimpleName(), "hideSystemBar " + Build.VERSION.SDK_INT);
        if (hasNavigationBar() && !Dimens.isCompactScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Dimens.isCompactScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Does nothing while the settings dialog is open or the chapter error page is up, so those
     * stay usable.
     */
    void hideControls() {
        if (controlsVisible && !settingDialog.dialog.isShowing() && !chapterErrorShown) {
            controlsVisible = false;
            actionBar.hide();
            hideSystemBars();
            handler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, currentPhoto).sendToTarget();
            rootView.setLightsOutMode(true);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            if (controlsContainer != null && hasNavigationBar()) {
                controlsContainer.setVisibility(View.VISIBLE);
            }
            refreshBottomControlsWhenReady();
        }
    }

    /**
     * Cancels any pending hide and, unless controls are pinned or the film strip is showing,
     * schedules a new one in 3500 ms.
     */
    final void resetHideTimer() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (!keepControls && pageController.pageMode != ViewMode.MODE_FILM) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
        }
    }

    /**
     * Releases what the GL page view holds while paused and adds the time since resume to
     * totalTimeOnPage.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop requesting page when pause
        resumed = false;
        NotificationPopup popup = popupMenu;
        popup.handler.removeCallbacksAndMessages(null);
        if (popup.popup.isShowing()) {
            popup.popup.dismiss();
        }

        rootView.pause();
        handler.removeMessages(MSG_START);

        // Lets the adapter stop its page work; photoList is null before the first chapter load.
        if (photoList != null) {
            photoList.onReaderCleared();
        }
        PhotoView view = pageController;
        view.positionController.skipAnimation();
        view.pageLayer.freeTextures();
        // Clears the images of the seven page slots around the current page, offsets -3 to 3,
        // indexed through the ring buffer's minIndex.
        for (int i = -3; i <= 3; i++) {
            RingBuffer pictures = view.pageSlots;
            ((PhotoView.PageSlot) pictures.items[i - pictures.minIndex]).setImage(null);
        }

        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.removeMessages(MSG_REFRESH_BOTTOM_CONTROLS);
        refreshBottomControlsWhenReady();
        // For example, resumed at 10,000 ms and paused at 70,000 ms adds 60,000 ms.
        totalTimeOnPage += System.currentTimeMillis() - resumedAt;
    }

    /**
     * resumedAt is set after resumeViewer and the resume dialog, so it marks the start of the next
     * active interval measured in onPause.
     */
    @Override
    protected void onResume() {
        log.debug("onResume: ");
        super.onResume();
        resumeViewer();
        RecentFlowHandler.showResumeDialog(this);
        resumedAt = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Space toggles the film strip.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            pageController.setFilmMode(pageController.pageMode != ViewMode.MODE_FILM);
            return true;
        }
        switch (keyCode) {
            // Left or up goes one way and right or down the other; the first navigate argument
            // says which, and false as the second marks a volume-key turn.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                galleryContainer.navigate(false, true);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                galleryContainer.navigate(true, true);
                return true;
            default:
                // With volume navigation on, volume key releases are consumed so the system does
                // not act on them; the page turn itself happens in onKeyDown.
                if (!AppPreferences.isViewerVolumeNavigation()) return super.onKeyUp(keyCode, event);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return true;

                    default:
                        return super.onKeyUp(keyCode, event);
                }
        }
    }

    /**
     * Turns pages with the volume keys when the preference is on, at most one turn per 500 ms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!AppPreferences.isViewerVolumeNavigation()) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Presses inside the window are still consumed: a press at 1,000 ms turns the page, one at
        // 1,300 ms is swallowed, and one at 1,600 ms turns again.
        if (System.currentTimeMillis() - lastKeyTime < 500) return true;
        lastKeyTime = System.currentTimeMillis();
        // Volume up goes forward unless the reverse preference is set; volume down goes the other
        // way.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return galleryContainer.navigate(!AppPreferences.isViewerReverseVolumeButton(), false);
        }
        return galleryContainer.navigate(AppPreferences.isViewerReverseVolumeButton(), false);
    }

    /**
     * Restores the GL surface, reinstalls the content layout and prepares textures again after
     * onPause. The position controller is then reset, settled and snapped without animation.
     * Before the first chapter load it returns at once; applyChapterLoad calls it again after
     * every load.
     */
    private void resumeViewer() {
        if (photoList == null) {
            return;
        }
        rootView.resume();
        resumed = true;
        setContentLayout(contentLayout);
        photoList.onReaderReady();
        PhotoView view = pageController;
        view.pageLayer.prepareTextures();
        PositionController controller = view.positionController;
        controller.reset();
        controller.settle();
        controller.skipAnimation();
        refreshBottomControlsWhenReady();

        // If controls were hidden when the viewer paused, they are hidden again here.
        if (!controlsVisible) {
            actionBar.hide();
            hideSystemBars();
            rootView.setLightsOutMode(true);
        }

        handler.sendEmptyMessageDelayed(MSG_START, 250);
    }

    /**
     * Undoes what onCreate set up: the orientation source, bottom bar, downloader broadcast
     * listeners, pending messages, popups, banners, the interstitial and the page adapter.
     */
    @Override
    protected void onDestroy() {
        log.debug("On Destroy " + mIsRightToLeftReading);
        rootView.setOrientationSource(null);
        if (bottomControls != null) {
            MDPhotoViewerBottomControls controls = bottomControls;
            controls.parentLayout.removeView(controls.bottomBar);
            controls.checkedStates.clear();
        }
        hideProgress();
        log.debug("Unregistering broadcast receiver...");
        DownloadReceiver.removeRequestListener((DownloadReceiver.RequestListener) readerController);
        DownloadReceiver.removeTaskCompletedListener((DownloadReceiver.TaskCompletedListener) readerController);
        DownloadReceiver.removeTaskStartedListener((DownloadReceiver.TaskStartedListener) readerController);
        DownloadReceiver.removeTaskReloadedListener(readerController);
        // All handler messages are removed before the downloader is released, so no queued load or
        // refresh runs against a destroyed viewer.
        handler.removeCallbacksAndMessages(null);
        // The listener is cleared before release because the downloader is shared and outlives
        // this activity.
        readerController.viewerListener = null;
        readerController.release();
        NotificationPopup popup = popupMenu;
        popup.handler.removeCallbacksAndMessages(null);
        if (popup.popup.isShowing()) {
            popup.popup.dismiss();
        }
        MDPhotoViewerSetting setting = settingDialog;
        if (setting.dialog.isShowing()) {
            setting.dialog.dismiss();
        }

        if (bottomAdContainer != null) {
            bottomAdContainer.release();
        }
        if (interstitial != null) {
            PhotoViewerInterstitial ad = interstitial;
            if (ad.interstitial != null) {
                ad.interstitial.destroy();
            }
            // Only this interstitial's messages are removed from the shared static handler.
            PhotoViewerInterstitial.handler.removeMessages(1, ad);
        }
        if (photoAdapter != null) {
            photoAdapter.destroy();
        }
        photoAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.debug("PhotoViewer onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationPopup popup = popupMenu;
        popup.handler.removeCallbacksAndMessages(null);
        if (popup.popup.isShowing()) {
            popup.popup.dismiss();
        }
        MDPhotoViewerSetting setting = settingDialog;
        if (setting.dialog.isShowing()) {
            setting.dialog.dismiss();
        }

        log.debug("PhotoViewer onStop()");
        // Stores the page index of the page currently in view; with no adapter it stores 0.
        readerController.updateReadingProgress(
                photoAdapter != null ? photoAdapter.getPageIndex(photoAdapter.getPageView(0)) : 0);
    }

    /**
     * Refreshes the bottom controls on the next handler pass for the current photo; if there are
     * no bottom controls or no current photo it only logs a warning.
     */
    @Override
    public final void refreshBottomControlsWhenReady() {
        if (bottomControls == null) {
            log.warn("refreshBottomControlsWhenReady mBottomControls is null", new Object[0]);
            return;
        }
        PhotoItem photo = currentPhoto;
        if (photo != null) {
            handler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, photo).sendToTarget();
            return;
        }
        log.warn("refreshBottomControlsWhenReady currentPhoto is null", new Object[0]);
    }

    /**
     * Turns a downloaded-page count into a whole percentage: 7 of 20 pages gives 35, and 1 of 3
     * gives 33 because integer division truncates. With no pages the bar is reset to 0.
     */
    private void updateDownloadProgress(int downloaded) {
        if (photoTotal > 0) {
            int percentage = downloaded * 100 / photoTotal;
            log.debug("Download percentage: " + percentage);
            setChapterProgress(percentage);
            return;
        }
        setChapterProgress(0);
    }

    /**
     * With pages present, an error status shows the "some pages failed" toast. With no pages at
     * all, the chapter-failed toast shows whatever the status is.
     */
    private void showDownloadError(int status) {
        if (DownloadStatus.isStatusError(status) && photoTotal > 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.some_pages_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoTotal <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.chapter_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the current request ends the loading state and may show an error; every request's final
     * status is recorded so applyChapterLoad can report it later.
     */
    @Override
    public final void onTaskCompleted(long rid, int status, String id) {
        if (rid == requestId) {
            loadingChapter = false;
            showDownloadError(status);
        }
        pendingRequests.remove(rid);
        requestStatuses.put(rid, status);
    }

    /**
     * A restarted request loses its old status, so a status from an earlier run can't be reported
     * again.
     */
    @Override
    public final void onTaskStarted(long taskId) {
        pendingRequests.add(taskId);
        requestStatuses.delete(taskId);
    }

    /**
     * Tracks the request, and for the current one re-applies the page list at the current position
     * with no downloaded pages counted.
     */
    @Override
    public final void onChapterDownloaded(int chapterCount, String title, String chapterName, List<String> urls,
            List<String> pages, long rid, int index, int chapterId, boolean completed, int sourceId) {
        pendingRequests.add(rid);
        requestStatuses.delete(rid);
        if (requestId == rid) {
            applyChapterLoad(chapterCount, title, chapterName, urls, pages, currentPosition, rid, index, chapterId,
                    false, 0);
        }
    }

    /**
     * When the downloader swaps a page's url, the adapter's LocalPhoto gets the new url and the
     * new url is mapped to the same index. The old url entry stays in the map, so lookups by
     * either url find the page.
     */
    @Override
    public final void onRequestModified2(long rid, String oldUrl, String newUrl) {
        if (rid != requestId) {
            return;
        }
        log.debug("onRequestModified() callback: " + newUrl);
        if (photoAdapter != null) {
            PhotoController adapter = photoAdapter;
            Integer index = adapter.urlIndex.get(oldUrl);
            if (index == null || !(adapter.items.get(index) instanceof LocalPhoto)) {
                return;
            }
            ((LocalPhoto) adapter.items.get(index)).url = newUrl;
            adapter.urlIndex.put(newUrl, index);
        }
    }

    /**
     * A successful page download updates its image, schedules the long-page check and updates
     * progress with the downloader's page count. A failed page is marked only while the request is
     * not done.
     */
    @Override
    public final void onPagesChanged(long rid, long taskId, String url, int status, int pages, boolean done) {
        if (rid != requestId) {
            return;
        }
        log.debug("onRequestComplete() callback: " + url);
        if (DownloadStatus.isStatusSuccess(status)) {
            log.debug("onRequestComplete() succeed to download image: " + url);
            if (photoAdapter != null) {
                photoAdapter.setPageImage(url, status);
                scheduleLongPageCheck();
                updateDownloadProgress(pages);
                return;
            }
        } else if (DownloadStatus.isStatusError(status) && !done) {
            log.debug("DownloadThread", "onRequestComplete() fail to download image: " + url);
            if (photoAdapter != null) {
                photoAdapter.setPageImage(url, status);
            }
        }
    }

    /**
     * Hands the url to the adapter's handler as message 6 for the current request.
     */
    @Override
    public final void onRequestPartialCompleted2(long rid, long taskId, String url, int status) {
        if (rid != requestId) {
            return;
        }
        log.debug("onRequestPartialCompleted() callback: " + url);
        if (photoAdapter != null) {
            PhotoController adapter = photoAdapter;
            adapter.handler.sendMessage(adapter.handler.obtainMessage(6, url));
        }
    }

    /**
     * Applies a newly opened chapter's page list and hides the progress indicator. If the manga
     * was removed and the chapter is not complete, the exit dialog is shown instead and nothing is
     * loaded.
     */
    @Override
    public final void onPageListReady(MangaSnapshot snapshot) {
        log.info("New chapter opened", new Object[0]);
        // The manga was removed and this chapter is not complete
        if (readerInfo != null && readerInfo.manga != null && readerInfo.manga.isRemoved() && !snapshot.completed) {
            readerInfo.manga.getId();
            MangaDialogs.showExitDialog(this);
            hideProgress();
            return;
        }
        applyChapterLoad(snapshot.chapterCount, snapshot.title, snapshot.chapterName, snapshot.urls, snapshot.pages,
                snapshot.position, snapshot.requestId, snapshot.chapterIndex, snapshot.chapterId, snapshot.completed,
                snapshot.downloadedCount);
        hideProgress();
    }

    /**
     * Shows the chapter error page: progress hidden, bottom controls hidden, action bar shown and
     * auto-hide stopped. The overlay shows an offline or load-failed message. After the first load
     * the snapshot is applied first, so the titles and page list stay current under the error
     * page.
     */
    @Override
    public final void onPageListUpdated(MangaSnapshot snapshot) {
        hideProgress();
        loadingChapter = false;
        if (!firstLoad) {
            applyChapterLoad(snapshot.chapterCount, snapshot.title, snapshot.chapterName, snapshot.urls,
                    snapshot.pages, snapshot.position, snapshot.requestId, snapshot.chapterIndex, snapshot.chapterId,
                    snapshot.completed, snapshot.downloadedCount);
        }
        if (errorView == null) {
            errorView = new ChapterErrorView(this);
        }
        // While this flag is set, hideControls does nothing and the controls container stays
        // hidden.
        chapterErrorShown = true;

        bottomControls.hide();
        actionBar.show();
        if (controlsContainer != null) {
            controlsContainer.setVisibility(View.GONE);
        }

        String mangaTitle = snapshot.title;
        actionBar.mToolbar.setTitle(mangaTitle);
        // Without a chapter name in the snapshot, the name is looked up from the repository. The
        // lookup is bound to the activity lifecycle and its result is handed to ChapterCallback.
        // On the first load the launch chapter id is used because currentChapterId is not yet set.
        if (TextUtils.isEmpty(snapshot.chapterName)) {
            Observable<MangaChapter> chapter = RepositoryManager.getInstance().getChapterRepository()
                    .getChapter(firstLoad ? readerInfo.chapterId : currentChapterId);
            Observable bound = (Observable) this.<MangaChapter>bindToLifecycle().call(chapter);
            ((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe(new ChapterCallback(this),
                    ErrorCallbacks.create());
        } else {
            String chapterName = snapshot.chapterName;
            actionBar.mChapterName.setText(chapterName);
        }
        handler.removeMessages(MSG_HIDE_CONTROLS);

        // Show the error page, inflating it on first use
        ChapterErrorView view = errorView;
        // The overlay stub is inflated once; later errors reuse the same views and retry button.
        if (view.overlay == null) {
            View inflated = ((ViewStub) view.activity.findViewById(R.id.stub_viewer_overlay)).inflate();
            inflated.findViewById(R.id.button_retry_connection).setOnClickListener(view);
            view.overlay = inflated;
            view.messageView = (TextView) view.overlay.findViewById(R.id.overlay_message);
            view.iconView = (ImageView) view.overlay.findViewById(R.id.overlay_icon);
        }
        if (!NetworkStatus.isConnected()) {
            view.iconView.setImageResource(R.drawable.overlay_offline_icon);
            view.messageView.setText(R.string.no_connection);
        } else {
            view.iconView.setImageResource(R.drawable.overlay_error_icon);
            view.messageView.setText(R.string.load_pages_failed);
        }
        view.overlay.setVisibility(View.VISIBLE);
    }

    public static void noOp() {}

    /**
     * Applies a chapter's page list: lays out the page view again and records the count, ids and
     * position. It then rebuilds the adapter, updates banner and titles, resumes the viewer and
     * reports progress and any recorded error. The position is stored before reloadPhotoAdapter
     * because the adapter is positioned from currentPosition.
     */
    private void applyChapterLoad(int count, String title, String chapterName, List<String> urls, List<String> pages,
            int position, long rid, int index, int chapterId, boolean completed, int downloaded) {
        // Stopping animation and relaying out before the page list changes keeps a running fling
        // or slide from acting on the old pages.
        pageController.positionController.skipAnimation();
        PositionController controller = pageController.positionController;
        if (controller.mode == ViewMode.MODE_SLIDE) {
            controller.layoutSlide();
        } else if (controller.mode == ViewMode.MODE_STREAM) {
            controller.layoutStream();
        }
        controller.redraw();
        controller.scroller.abortAnimation();
        photoTotal = pages.size();
        currentPosition = position;
        log.warn("reload " + position + " mCurrent " + currentPosition, new Object[0]);
        if (urls != null) {
            log.warn("reload " + urls.toString(), new Object[0]);
        }
        log.warn("reload " + pages.toString(), new Object[0]);
        chapterCount = count;
        // From here on, callbacks are accepted only for this request id.
        requestId = rid;
        if (completed) {
            loadingChapter = false;
        }
        chapterIndex = index;
        currentChapterId = chapterId;
        // Native-ad slots are kept only when an ad handler exists and is enabled.
        reloadPhotoAdapter(pages, urls, currentPosition, adHandler != null && adHandler.isEnabled());
        // The first applied load also refreshes the controls and runs the licence check for the
        // manga id.
        if (firstLoad) {
            firstLoad = false;
            refreshBottomControlsWhenReady();
            MangaDialogs.checkLicence(this, readerInfo.mangaId);
        }
        updateBottomAd();
        resumeViewer();
        actionBar.mToolbar.setTitle(title);
        actionBar.mChapterName.setText(chapterName);
        updateDownloadProgress(downloaded);
        // A request with no recorded status yields -1.
        showDownloadError(requestStatuses.get(requestId, Integer.valueOf(-1)).intValue());
        chapterErrorShown = false;
        refreshBottomControlsWhenReady();
    }

    /**
     * Starts a reload of the current chapter on the thread pool, unless a load is already running.
     * The downloader is told to return to the current page afterwards. It always returns false and
     * restarts the auto-hide timer.
     */
    @Override
    public final boolean onReloadChapter() {
        if (!loadingChapter) {
            loadingChapter = true;
            showProgress(0, R.string.processing_progress, true);
            updateDownloadProgress(0);
            MangaReaderDownloader downloader = readerController;
            int position = currentPosition;
            // The reload needs the current chapter info, its chapter and the chapter list; if any
            // is missing no task starts.
            if (downloader.currentChapterInfo != null && downloader.currentChapterInfo.getChapter() != null
                    && downloader.chaptersInfo != null) {
                MangaReaderDownloader.logger.i("MangaReader",
                        "Reloading chapter " + downloader.currentChapterInfo.getChapter().getTitle());
                long taskId = downloader.currentChapterInfo.getTaskId();
                int id = downloader.currentChapterInfo.getChapter().getId();
                downloader.currentChapterInfo.getDirName();
                int mangaId = downloader.mangaId;
                int sourceId = downloader.sourceId;
                SafeAsyncTask<MangaReaderDownloader, Void, Integer, ChapterDownloadInfo> task =
                        new MangaReaderDownloader.ReloadChapterTask(downloader, taskId, id, mangaId, sourceId);
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the serial queue.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                downloader.currentPageIndex = position;
            }
        }
        resetHideTimer();
        return false;
    }

    /**
     * Toggles the orientation lock and returns true. Locking requests the orientation the screen
     * is in now, including reverse variants; unlocking returns to SCREEN_ORIENTATION_UNSPECIFIED.
     */
    @Override
    public final boolean onLockOrientationClicked() {
        orientationLocked = !orientationLocked;
        if (orientationLocked) {
            OrientationManager manager = orientationManager;
            if (!manager.locked) {
                manager.locked = true;
                Activity activity = manager.activity;
                int rotation = OrientationManager.getRotation(manager.activity);
                // Rotations 0 and 90 count as natural. In landscape, 90 gives LANDSCAPE and 270
                // gives REVERSE_LANDSCAPE.
                boolean natural = rotation < 180;
                int requested;
                if (manager.activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    requested = natural ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    // In portrait at 90 or 270 the device's natural orientation is landscape, so
                    // the choice flips. Rotation 90 gives REVERSE_PORTRAIT, 270 gives PORTRAIT, 0
                    // gives PORTRAIT and 180 gives REVERSE_PORTRAIT.
                    if (rotation == 90 || rotation == 270) {
                        natural = !natural;
                    }
                    requested = natural ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                activity.setRequestedOrientation(requested);
            }
            showToast(R.string.orientation_locked);
        } else {
            OrientationManager manager = orientationManager;
            if (manager.locked) {
                manager.locked = false;
                manager.log.d("OrientationManager", "unlock orientation");
                manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            showToast(R.string.orientation_unlocked);
        }
        resetHideTimer();
        actionBar.menuItem.setIcon(orientationLocked ? R.drawable.ic_orientation_locked : R.drawable.ic_orientation_unlocked);
        return true;
    }

    /**
     * Posts the icon update to the gallery container's view queue, so it runs on the UI thread
     * after the current layout pass; with no container nothing happens.
     */
    private void postGalleryUpdate(int drawableId) {
        View anchorView = findViewById(R.id.gallery_container);
        if (anchorView != null) {
            anchorView.post(new GalleryUpdateTask(this, drawableId));
        }
    }

    /**
     * A second tap while the dialog is open dispatches its changes. Opening it records the mode
     * and direction buttons' states, so later changes can be compared with them.
     */
    @Override
    public final boolean onSettingButtonClicked() {
        log.warn("onSettingButtonClicked " + settingDialog.dialog.isShowing(), new Object[0]);
        if (settingDialog.dialog.isShowing()) {
            settingDialog.dispatchChanges();
        } else {
            MDPhotoViewerSetting setting = settingDialog;
            if (setting.dialog != null) {
                setting.dialog.show();
                setting.initialHorizontal = setting.mBtnModeHorizontal.isChecked();
                setting.initialLeftRight = setting.mBtnDirectionLeftRight.isChecked();
            }
        }
        return true;
    }

    /**
     * Refreshes the gallery icon while the user previews a mode or direction change in the dialog.
     */
    @Override
    public final void onPreviewChanged(boolean horizontal, boolean leftRight) {
        resetHideTimer();
        log.debug("changedMode = %s ; changedDirection = %s", Boolean.valueOf(horizontal), Boolean.valueOf(leftRight));
        if (horizontal || leftRight) {
            if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
                postGalleryUpdate(R.drawable.reading_vertical);
                return;
            }
            updateDirectionIcon();
        }
    }

    /**
     * Applies confirmed settings: adds or removes the discovery page, updates webtoon detection
     * and clamps the zoom target. Nothing happens before the first chapter load.
     */
    @Override
    public final void onConfirm() {
        if (photoAdapter == null) {
            return;
        }

        // Add or remove discovery image at end of the last chapter
        if (readerInfo != null && !(chapterIndex < chapterCount - 1) && NetworkStatus.getConnectionState(true, true) == 1) {
            boolean needAdd = AppPreferences.isViewerDiscovery();
            // The last page sits at the end of the items for right-to-left reading and at index 0
            // for left-to-right.
            int position = mIsRightToLeftReading ? photoAdapter.items.size() - 1 : 0;
            PhotoItem edgePhoto = photoAdapter.getPhoto(position);
            if (needAdd) {
                if (!(edgePhoto instanceof MDPhotoViewerDiscoveryPage)) {
                    photoAdapter.addItem(new MDPhotoViewerDiscoveryPage(ImageSource.fromPath("/tmp/discovery.jpg"),
                            readerInfo, photoAdapter));
                }
            } else if (edgePhoto instanceof MDPhotoViewerDiscoveryPage) {
                PhotoController adapter = photoAdapter;
                int removedIndex;
                if ((removedIndex = adapter.items.indexOf(edgePhoto)) != -1) {
                    PhotoItem current = adapter.getPageView(0);
                    int currentIndex = adapter.items.indexOf(current);
                    adapter.items.remove(removedIndex);
                    adapter.reindex();
                    // Removing a page at or before the current one shifts the current index, so
                    // the adapter moves back one, never below 0. Before/after depends on
                    // direction: with right-to-left, current index 5 and removed index 4, the
                    // adapter moves to 4.
                    if (adapter.rightToLeft && currentIndex >= removedIndex
                            || !adapter.rightToLeft && currentIndex <= removedIndex) {
                        adapter.moveTo(Math.max(adapter.currentIndex - 1, 0), true);
                    }
                    adapter.updateSlots();
                    PositionController controller = adapter.photoView.positionController;
                    if (controller.mode == ViewMode.MODE_SLIDE) {
                        controller.layoutSlide();
                    } else if (controller.mode == ViewMode.MODE_STREAM) {
                        controller.layoutStream();
                    }
                    controller.redraw();
                    controller.scroller.abortAnimation();
                    GLRoot root = adapter.photoView.surface;
                    if (root != null) {
                        root.requestRender();
                    }
                }
            }
        }

        // Turning webtoon detection off drops the automatic stream switch. Turning it on clears
        // the manual-mode flag and runs a new check.
        if (!AppPreferences.isViewerWebtoonDetection() && autoSwitchedToStream) {
            autoSwitchedToStream = false;
            PositionController controller = pageController.positionController;
            if (controller.needsRelayout) {
                controller.needsRelayout = false;
            }
            if (pageController.pageMode == ViewMode.MODE_STREAM) {
                PositionController current = pageController.positionController;
                if (current.mode == ViewMode.MODE_SLIDE) {
                    current.layoutSlide();
                } else if (current.mode == ViewMode.MODE_STREAM) {
                    current.layoutStream();
                }
                current.redraw();
                current.scroller.abortAnimation();
            }
        } else if (AppPreferences.isViewerWebtoonDetection() && !autoSwitchedToStream) {
            ignoreSavedMode = false;
            scheduleLongPageCheck();
        }
        PhotoView view = pageController;
        AppPreferences.getViewerMargin();
        PositionController controller = view.positionController;
        // The target scale is the current page's scale capped at MAX_SCALE.
        controller.targetScale = Math.min(controller.pageAt(0).scale, PositionController.MAX_SCALE);
    }

    /**
     * The reading settings dialog was cancelled. It has put its choices back already, which
     * reached this viewer through onModeChanged and onDirectionChanged.
     */
    @Override
    public final void onCancelled() {
        resetHideTimer();
    }

    /**
     * Same icon refresh as onPreviewChanged, for settings that were applied.
     */
    @Override
    public final void onSettingsChanged(boolean horizontal, boolean leftRight) {
        if (horizontal || leftRight) {
            if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
                postGalleryUpdate(R.drawable.reading_vertical);
                return;
            }
            updateDirectionIcon();
        }
    }

    /**
     * Stream mode keeps the vertical icon; otherwise the icon follows the reading direction.
     */
    private void updateDirectionIcon() {
        if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
            return;
        }
        if (mIsRightToLeftReading) {
            postGalleryUpdate(R.drawable.reading_right_to_left);
            return;
        }
        postGalleryUpdate(R.drawable.reading_left_to_right);
    }

    /**
     * Applies a direction to the adapter and page view. The page layer is told only when the
     * view's direction changes. The new value is saved to preferences only for a user change after
     * onCreate, otherwise only the icon is updated. skipOrientationUpdate is cleared each time, so
     * it covers one callback.
     */
    @Override
    public final void onDirectionChanged(boolean rightToLeft) {
        mIsRightToLeftReading = rightToLeft;
        if (photoAdapter != null) {
            photoAdapter.setRightToLeft(mIsRightToLeftReading);
        }
        PhotoView view = pageController;
        boolean value = mIsRightToLeftReading;
        if (view.rightToLeft != value) {
            view.rightToLeft = value;
            view.pageLayer.setRightToLeft(view.rightToLeft);
        }
        if (!skipOrientationUpdate && !initializing) {
            AppPreferences.setViewerReadingDirection(mIsRightToLeftReading);
            readingDirectionSaved = mIsRightToLeftReading;
        } else if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
            postGalleryUpdate(R.drawable.reading_vertical);
        } else {
            updateDirectionIcon();
        }
        skipOrientationUpdate = false;
    }

    /**
     * Sets the dialog's direction. When it differs from the saved one, the callback that follows
     * is marked as programmatic so it is not saved.
     */
    private void applyReadingDirection(boolean newDirection) {
        if (settingDialog == null) return;

        if (readingDirectionSaved != newDirection) {
            skipOrientationUpdate = true;
        } else {
            skipOrientationUpdate = false;
        }
        settingDialog.setReadingDirection(newDirection);
    }

    /**
     * Sets the dialog's mode, marking the change as coming from the viewer. The dialog, through
     * onModeChanged, switches the page view.
     */
    public final void setReadingMode(boolean horizontal) {
        if (settingDialog == null) return;

        selfSetReadingMode = true;
        settingDialog.setReadingMode(horizontal);
        if ((pageController.pageMode == ViewMode.MODE_SLIDE) == horizontal) return;
    }

    /**
     * Vertical mode forces right-to-left and disables the direction buttons, keeping the old
     * direction in readingDirectionSaved. Horizontal mode restores it and enables them. For a
     * left-to-right reader, switching to vertical stores false and applies true without saving it.
     * Switching back applies false again.
     */
    private void updateReadingDirectionUi(boolean horizontal) {
        if (horizontal) {
            if (mIsRightToLeftReading != readingDirectionSaved) {
                applyReadingDirection(readingDirectionSaved);
            }
            log.debug("checkReadingDirectionVisible " + horizontal);
            settingDialog.setDirectionEnabled(true);
            return;
        }
        readingDirectionSaved = mIsRightToLeftReading;
        if (!mIsRightToLeftReading) {
            applyReadingDirection(true);
        }
        settingDialog.setDirectionEnabled(false);
    }

    /**
     * Sets the page view's default mode from the dialog and updates the direction UI first. A user
     * change after onCreate is saved and turns off automatic mode switching; a programmatic one
     * only updates the icon.
     */
    @Override
    public final void onModeChanged(boolean horizontal) {
        log.debug("onSwitchReadingMode : %s - %s", Boolean.valueOf(horizontal), pageController.defaultPageMode);
        updateReadingDirectionUi(horizontal);
        if (horizontal) {
            pageController.setDefaultPageMode(ViewMode.MODE_SLIDE);
        } else {
            pageController.setDefaultPageMode(ViewMode.MODE_STREAM);
        }
        log.debug("onSwitchReadingMode " + selfSetReadingMode);
        if (!selfSetReadingMode && !initializing) {
            AppPreferences.setViewerReadingMode(pageController.pageMode == ViewMode.MODE_SLIDE);
            ignoreSavedMode = true;
            log.debug("AppPreferences.setViewerReadingMode " + (pageController.pageMode == ViewMode.MODE_SLIDE) + " mIsSelfSetReadingMode");
        } else if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
            postGalleryUpdate(R.drawable.reading_vertical);
        } else {
            updateDirectionIcon();
        }
        selfSetReadingMode = false;
    }

    /**
     * For right-to-left reading the left button goes to the next chapter and the right button to
     * the previous one; left-to-right swaps them.
     */
    @Override
    public final void onLeftButtonClicked() {
        if (mIsRightToLeftReading) {
            if (interstitial != null) {
                interstitial.canShow();
            }
            handler.sendEmptyMessage(MSG_LOAD_NEXT);
        } else {
            requestPreviousChapter(false);
        }
        resetHideTimer();
    }

    @Override
    public final void onRightButtonClicked() {
        if (mIsRightToLeftReading) {
            requestPreviousChapter(false);
        } else {
            if (interstitial != null) {
                interstitial.canShow();
            }
            handler.sendEmptyMessage(MSG_LOAD_NEXT);
        }
        resetHideTimer();
    }

    /**
     * Applies smart reading on rotation as onCreate does, unless the user chose a mode. It then
     * passes the new orientation to the gallery, bottom controls, each page item and the action
     * bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.warn("onConfigurationChanged", new Object[0]);
        super.onConfigurationChanged(newConfig);
        log.debug("isViewerSmartReading: %s", Boolean.valueOf(AppPreferences.isViewerSmartReading()));
        if (AppPreferences.isViewerSmartReading() && !ignoreSavedMode) {
            if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && !autoSwitchedToStream) {
                if (!detectLongPage()) {
                    log.debug("setReadingMode : horizontal");
                    setReadingMode(true);
                }
            } else {
                log.debug("setReadingMode : vertical");
                setReadingMode(false);
            }
        }

        GalleryContainer container = galleryContainer;
        int screenLayout = newConfig.orientation;
        // The gallery relayouts only when the orientation really changed; the adapter does the
        // same for its items.
        if (container.screenOrientation != screenLayout) {
            container.screenOrientation = screenLayout;
            container.refreshLayout();
        }

        bottomControls.updateLayout(newConfig.orientation);

        if (photoAdapter != null) {
            PhotoController adapter = photoAdapter;
            int orientation = newConfig.orientation;
            if (adapter.orientation != orientation) {
                adapter.orientation = orientation;
                for (PhotoItem item : adapter.items) {
                    item.onOrientationChanged(orientation);
                }
            }
        }

        actionBar.updateRightMargin(newConfig.orientation, hasNavigationBar());
        if (pageController.defaultPageMode == ViewMode.MODE_STREAM) {
            postGalleryUpdate(R.drawable.reading_vertical);
        } else {
            updateDirectionIcon();
        }
        resetHideTimer();
    }

    /**
     * Saves reading progress, sets a RESULT_OK intent with the chapter id and the page index in
     * view, then closes. If an interstitial can show, finishing waits for its dismissal. The rate
     * prompt is only reached on the direct path, after more than 60 s of resumed time.
     */
    private void finishViewer() {
        readerController.updateReadingProgress(
                photoAdapter != null ? photoAdapter.getPageIndex(photoAdapter.getPageView(0)) : 0);

        Intent result = new Intent();
        result.putExtra("recent_chapter_id", currentChapterId);
        result.putExtra("", photoAdapter != null ? photoAdapter.getPageIndex(photoAdapter.getPageView(0)) : 0);
        // The time-on-count extra is the timestamp of the last resume.
        result.putExtra("time-on-count", resumedAt);
        log.debug("onBackButtonClicked " + (photoAdapter != null ? photoAdapter.getPageIndex(photoAdapter.getPageView(0)) : 0));
        setResult(RESULT_OK, result);
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        // Show the interstitial first when it is ready, then close
        if (interstitial != null && interstitial.canShow()) {
            PhotoViewerInterstitial ad = interstitial;
            ad.onDismissed = run;
            if (ad.interstitial != null) {
                ad.interstitial.show();
            }
            return;
        }
        run.run();
        if (totalTimeOnPage > 60000L) {
            RateAppPrompt.show();
        }
    }

    @Override
    public final boolean onBackButtonClicked() {
        finishViewer();
        return true;
    }

    /**
     * With double-back-to-exit on, the first press in a two-second window only shows a toast.
     * Later presses dispatch the settings dialog's changes if it is open, otherwise close the
     * viewer.
     */
    @Override
    public void onBackPressed() {
        backPressCount++;
        if (AppPreferences.isViewerDoubleBackToExit() && backPressCount <= 1) {
            Toast.makeText(this, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(MSG_CLEAR_BACK_PRESS, 2000);
            return;
        }
        if (settingDialog.dialog.isShowing()) {
            settingDialog.dispatchChanges();
            return;
        }
        finishViewer();
    }

    private void setChapterProgress(int progress) {
        log.debug("setChapterProgress " + progress);
        actionBar.setProgress(progress);
    }

    @Override
    public final void onFilmModeToggled(boolean isFilmMode) {
        pageController.setFilmMode(isFilmMode);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finishViewer();
    }

    /**
     * Returns a native ad item for an ad page, or null when there is no usable handler or it has
     * no cached ad. A handler not yet resumed logs an error and gives null.
     */
    public final ViewerAdEntry createNativeAd(AdPhoto photo) {
        if (adHandler != null && !adHandler.destroyed) {
            NativeAdHandler nativeAdHandler;
            CachedAd ad;
            if (!(nativeAdHandler = adHandler).resumed) {
                NativeAdHandler.LOG.error(new IllegalStateException("Must call onActivityResume before use"),
                        "NativeAdHandler: Must call onActivityResume before use");
                ad = null;
            } else {
                ad = nativeAdHandler.obtainAd(true, false, true, photo);
            }
            return ad != null ? ad.createItem() : null;
        }
        return null;
    }

    /**
     * Points the base activity at the bottom-controls row when it exists, otherwise uses the
     * default controls view.
     */
    @Override
    protected final View findControlsView() {
        if (bottomControls != null && bottomControls.bottomBar.findViewById(R.id.bottom_controls_row) != null) {
            return bottomControls.bottomBar.findViewById(R.id.bottom_controls_row);
        }
        return super.findControlsView();
    }

    /**
     * Throws any Throwable without declaring it: the unchecked cast to T lets checked exceptions
     * pass. The return type lets callers write throw rethrow$(e) so the compiler sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Page adapter as the viewer uses it, with reader-lifecycle hooks called from resumeViewer and
     * onPause. hasActivePage decides whether the viewer may open in film-strip mode.
     */
    public interface ModeListener extends PhotoView.PageAdapter {
        void onReaderReady();

        void onReaderCleared();

        boolean hasActivePage();
    }
}
