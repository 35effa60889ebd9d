/*
 * Presents a recommendation page inside the photo viewer as a PoolProvider image. It inflates a
 * layout chosen by orientation with no parent, sizes it to the screen minus the bottom ad, pads it
 * for the action bar, and lays it out by hand. It then asks the manga repository for related
 * manga. The job pool gets screenshot jobs and a shared region decoder job from it, and taps are
 * mapped back into content coordinates to open YouMayLikeActivity. An orientation change rebuilds
 * everything and refreshes.
 */
package com.zalsavel.mangarock.android.lib.viewer;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerActionBar;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeActivity;

import java.io.Serializable;
import java.util.List;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.JobPool;
import zalsavel.AppUtils;
import zalsavel.DiscoveryErrorHandler;
import zalsavel.DiscoveryMangasCallback;
import zalsavel.DiscoveryPageLoader;
import zalsavel.DiscoveryScreenshotJob;
import zalsavel.Dimens;
import rx.Observable;
import zalsavel.ImageSource;
import zalsavel.TagLogger;
import zalsavel.MangaEntry;
import zalsavel.PhotoController;
import zalsavel.PoolProvider;
import zalsavel.SchedulerTransformers;

public class MDPhotoViewerDiscoveryPage extends PoolProvider {
    public static final TagLogger LOG = TagLogger.builder().tag("PhotoViewer").build();
    /**
     * Static, so one handler serves every page: message 1 carries a PhotoController in obj and is
     * forwarded as empty message 7 to that controller's own handler.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((PhotoController) msg.obj).handler.sendEmptyMessage(7);
                    break;
            }
        }
    };

    @Bind({R.id.fifth_recommend_image_item, R.id.fourth_recommend_image_item, R.id.third_recommend_image_item, R.id.second_recommend_image_item, R.id.first_recommend_image_item_2, R.id.first_recommend_image_item})
    public List<ImageView> mImageViews;
    @Bind(R.id.text_profile_count)
    public TextView mTxtCount;
    @Bind(R.id.btn_view_similar_manga)
    TextView btnViewSimilarManga;
    public PhotoController controller;
    public ViewGroup contentView;
    private MangaEntry mangaEntry;
    private int state;
    private int orientation;
    public List<Manga> mangas;
    public int viewWidth = 200;
    public int viewHeight = 300;
    public Bitmap snapshot;

    /**
     * orientation must be read before setupView, which picks the layout and size from it;
     * controller must not be null, since setupView reads controller.viewer directly.
     */
    public MDPhotoViewerDiscoveryPage(ImageSource source, MangaEntry mangaEntry, PhotoController controller) {
        super(source, nextVersion());
        this.controller = controller;
        this.mangaEntry = mangaEntry;

        Context context = App.getInstance().component.getContext();
        orientation = context.getResources().getConfiguration().orientation;
        state = 6;
        setupView();
    }

    /**
     * Width is the shorter screen side in portrait and the longer in landscape, and height is the
     * other side minus the bottom ad container's current height. Example: a 1080x1920 screen with
     * a 150-pixel ad gives 1080x1770 in portrait and 1920x930 in landscape.
     */
    private void calculateSize() {

        int deviceMinWidth = Math.min(Dimens.screenWidth, Dimens.screenHeight);
        int deviceMaxWidth = Math.max(Dimens.screenWidth, Dimens.screenHeight);

        int widthCanSet = deviceMinWidth;
        int heightCanSet = deviceMaxWidth;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightCanSet = deviceMinWidth;
            widthCanSet = deviceMaxWidth;
        }
        if (controller != null && controller.viewer != null) {
            int adHeight = controller.viewer.bottomAdContainer == null ? 0 : controller.viewer.bottomAdContainer.getHeight();
            heightCanSet = heightCanSet - adHeight;
        }
        this.viewWidth = widthCanSet;
        this.viewHeight = heightCanSet;
    }

    private void setupView() {
        Context context = App.getInstance().component.getContext();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.photo_viewer_recommand_page_landscape, null);
        } else {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.photo_viewer_recommand_page, null);
        }
        // Refills mImageViews, mTxtCount and btnViewSimilarManga from the new contentView,
        // replacing any views bound by an earlier setupView.
        ButterKnife.bind(this, contentView);
        calculateSize();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(viewWidth, viewHeight);
        PhotoViewer viewer = controller.viewer;
        int actionBarHeight;
        if (viewer.actionBar == null) {
            actionBarHeight = 0;
        } else {
            MDPhotoViewerActionBar bar = viewer.actionBar;
            actionBarHeight = bar.container == null ? 0 : bar.container.getHeight();
        }
        // Top padding is the action bar's full height in portrait and a third of it in landscape:
        // a 168-pixel bar gives 168 or 56, and a missing bar or container gives 0.
        int marginTop = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            marginTop = actionBarHeight / 3;
        } else {
            marginTop = actionBarHeight;
        }
        contentView.setPadding(0, marginTop, 0, 0);

        contentView.setLayoutParams(lp);
        // The inflated view has no parent, so it is measured and laid out here at exactly
        // viewWidth by viewHeight; getImageWidth, getImageHeight and the tap mapping read these
        // results.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // Each setupView starts a new request for manga related to this entry's id;
        // DiscoveryMangasCallback receives the list along with this page, and
        // DiscoveryErrorHandler receives errors.
        Observable<List<Manga>> obs = RepositoryManager.getInstance().getMangaRepository().listMangas(false, mangaEntry.mangaId);
        SchedulerTransformers.<List<Manga>>applySchedulers().call(obs).subscribe(new DiscoveryMangasCallback(this), DiscoveryErrorHandler.getInstance());
    }

    public static void logError(Throwable e) {
        LOG.error(e, "Error on get related manga");
    }

    /**
     * Removing a pending message 1 before posting another means refreshes less than a second apart
     * collapse into one controller notification, sent a second after the last call.
     */
    public void refresh() {
        reset();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = controller;
        handler.sendMessageDelayed(msg, 1000);
        contentView.forceLayout();
        LOG.debug("invalidate");
    }

    @Override
    public final JobPool.Job<Bitmap> newBitmapJob(int targetWidth, boolean wantTexture) {
        return new DiscoveryScreenshotJob(this);
    }

    public static BitmapRegionDecoder emptyDecoder() {
        return null;
    }

    @Override
    public final JobPool.Job<BitmapRegionDecoder> newRegionDecoderJob(boolean wantRegionDecoder) {
        return DiscoveryPageLoader.getInstance();
    }

    @Override
    public final boolean isLoadingRegion() {
        return false;
    }

    @Override
    public final int getImageWidth() {
        return contentView.getMeasuredWidth();
    }

    @Override
    public final int getImageHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Opens the recommendations with the manga id under the key manga_id, then finishes the viewer
     * activity.
     */
    private void openYouMayLike() {
        Intent intent = new Intent(controller.viewer, YouMayLikeActivity.class);
        intent.putExtras(AppUtils.createBundle(new Serializable[]{"manga_id", mangaEntry.mangaId}));
        controller.viewer.startActivity(intent);
        controller.viewer.finish();
    }

    /**
     * Adds the getLeft of each ancestor below top; top must be an ancestor of view, since the walk
     * stops only on reaching it.
     */
    private int offsetLeft(View view, View top) {
        if (view.getParent() == top)
            return view.getLeft();
        return view.getLeft() + offsetLeft((View) view.getParent(), top);
    }

    private int offsetTop(View view, View top) {
        if (view.getParent() == top)
            return view.getTop();
        return view.getTop() + offsetTop((View) view.getParent(), top);
    }

    /**
     * Maps view into group's coordinates: a view at left 20 inside a child at left 100 of group
     * gets left 120 and right 120 plus its width.
     */
    private Rect getRectRelativeTo(View view, ViewGroup group) {
        Rect rect = new Rect();
        rect.left = view.getParent() == group ? view.getLeft() : (view.getLeft() + offsetLeft((View) view.getParent(), group));
        rect.top = view.getParent() == group ? view.getTop() : (view.getTop() + offsetTop((View) view.getParent(), group));
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    @Override
    public final boolean onSingleTapUp(float x, float y, Rect bounds, MotionEvent motionEvent) {
        // bounds is where the page is drawn, and the tap is scaled into content pixels: with
        // bounds 540 wide and content 1080 wide, a tap at x 270 gives xx 540.
        final float xx = (x - bounds.left) / (bounds.right - bounds.left) * contentView.getWidth();
        final float yy = (y - bounds.top) / (bounds.bottom - bounds.top) * contentView.getHeight();
        // Visible and invisible images are tested and only GONE ones are skipped. A hit on any
        // image, or then on the button, opens the recommendations and consumes the tap; otherwise
        // PoolProvider handles it.
        for (ImageView img : mImageViews) {
            if (img.getVisibility() != View.GONE) {
                Rect rect = getRectRelativeTo(img, contentView);
                if (rect.contains((int) xx, (int) yy)) {
                    openYouMayLike();
                    return true;
                }
            }
        }
        Rect rect = getRectRelativeTo(btnViewSimilarManga, contentView);
        if (rect.contains((int) xx, (int) yy)) {
            openYouMayLike();
            return true;
        }
        return super.onSingleTapUp(x, y, bounds, motionEvent);
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        LOG.debug("onOrientationChanged: %s - %s", orientation, this.orientation);
        // Only a real change rebuilds: state goes back to 6, a new layout is inflated, sized and
        // bound, the related list is requested again, and refresh schedules the controller
        // notification.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            state = 6;
            setupView();
            refresh();
        }
    }
}
