/*
 * Builds and drives the viewer's top bar. The constructor inflates the bar into the given root,
 * binds its views, prepares slide-in and slide-out animations and the toolbar menu, and routes
 * back-arrow and menu taps to an ActionListener. show and hide play those animations and switch
 * the bar's visibility, setProgress drives the loading bar, and updateRightMargin shifts the bar
 * clear of a side navigation bar. The container, the listener and both animations are shared by
 * these methods, so the constructor must finish before any of them is called.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;

import zalsavel.AppUtils;
import zalsavel.Dimens;
import zalsavel.TagLogger;

/**
 * The action bar for the photo viewer.
 */
public class MDPhotoViewerActionBar implements Toolbar.OnMenuItemClickListener {
    private static final TagLogger logger = TagLogger.builder().tag("PhotoViewer").build();

    /**
     * This interface receives the bar's actions. No call in this class reads the boolean results.
     */
    public interface ActionListener {
        boolean onReloadChapter();

        boolean onLockOrientationClicked();

        boolean onSettingButtonClicked();

        boolean onBackButtonClicked();
    }

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.viewer_progress)
    ProgressBar mProgressBar;
    @Bind(R.id.viewer_toolbar_chapter_name)
    public TextView mChapterName;
    /**
     * This is the root of the inflated bar, which is added to the viewer's layout; show, hide and
     * the margin updates all act on it.
     */
    public final LinearLayout container;
    MenuItem menuItem;
    /**
     * The field is public and read on each tap, so reassigning it later redirects both back and
     * menu clicks.
     */
    public ActionListener listener;
    private Animation showAnimation, hideAnimation;
    private PhotoViewer viewer;

    /**
     * context supplies system services, resources and the window, and listener becomes the
     * ActionListener. Both are PhotoViewer, so a caller may pass the same object twice.
     */
    public MDPhotoViewerActionBar(final PhotoViewer context, final PhotoViewer listener, final RelativeLayout rootView) {
        // Init
        this.listener = listener;
        this.viewer = context;
        // Inflate
        container = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewer_action_bar, rootView, false);
        rootView.addView(container);
        ButterKnife.bind(this, container);
        // Init toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back);
        // The lambda reads this.listener at click time rather than the constructor argument, so a
        // later reassignment of the field takes effect.
        mToolbar.setNavigationOnClickListener(v -> this.listener.onBackButtonClicked());
        // Place the toolbar below the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Dimens.isStatusBarHidden()) {
            // The slide starts 1.25 bar heights above the bar's place, so a 48 px bar starts 60 px
            // up, and it ends at the laid-out position.
            showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.25f, Animation.RELATIVE_TO_SELF, 0.0f);
            hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.25f);
            // This builds new params from the current ones and changes only the top margin before
            // applying them.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(container.getLayoutParams());
            // getIdentifier returns 0 when the platform has no such dimen, which sends the code to
            // the 25 dp fallback.
            final int resId = this.viewer.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                layoutParams.topMargin = this.viewer.getResources().getDimensionPixelSize(resId);
            } else {
                layoutParams.topMargin = Dimens.dp(25);
            }
            container.setLayoutParams(layoutParams);
        } else {
            // Without the margin, a shift of exactly one bar height moves the bar fully above its
            // place.
            showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        }
        // Init
        showAnimation.setDuration(400);
        hideAnimation.setDuration(400);
        // Show's listener sets VISIBLE when the slide starts; hide's listener sets GONE when the
        // slide ends, replacing the INVISIBLE that hide sets right away.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(final Animation animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(final Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(final Animation animation) {
            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(final Animation animation) {
            }

            @Override
            public final void onAnimationEnd(final Animation animation) {
                container.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(final Animation animation) {
            }
        });
        // Lollipop status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar color can only be set through the window on API 21 and later.
            context.getWindow().setStatusBarColor(0xff0b2537);
        }
        // Init menu
        mToolbar.inflateMenu(R.menu.menu_viewer);
        this.menuItem = mToolbar.getMenu().findItem(R.id.menu_viewer_settings);
        // Menu taps come back to this object's onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
    }

    // ------------------------------------------------------------------------
    // METHODS
    // ------------------------------------------------------------------------

    /**
     * Sets the right margin based on orientation.
     */
    public final void updateRightMargin(final int orientation, final boolean animated) {
        // The method does nothing unless animated is true. When it is true, landscape with a
        // navigation bar sets the right margin to that bar's width, and every other case resets it
        // to 0.
        if (animated == false) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && AppUtils.hasNavigationBar()) {
            layoutParams.rightMargin = AppUtils.getNavigationBarWidth();
        } else {
            layoutParams.rightMargin = 0;
        }
        container.setLayoutParams(layoutParams);
    }

    /**
     * Shows the viewer action bar.
     */
    public final void show() {
        // An already visible bar returns early, so a repeated show does not restart the slide.
        // After hide the container is INVISIBLE or GONE, so the next show runs.
        if (container.getVisibility() == View.VISIBLE) {
            return;
        }
        // VISIBLE is set after clearing the running animation, so whatever state the interrupted
        // hide leaves behind is overridden before the slide begins.
        container.clearAnimation();
        showAnimation.reset();
        container.setVisibility(View.VISIBLE);
        container.startAnimation(showAnimation);
    }

    /**
     * Hides the viewer action bar.
     */
    public final void hide() {
        // There is no visibility check here, so calling hide on a hidden bar plays the slide
        // again.
        container.clearAnimation();
        hideAnimation.reset();
        container.startAnimation(hideAnimation);
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the loading progress in action bar.
     *
     * @param progress 0 to 100
     */
    public final void setProgress(final int progress) {
        if (progress <= 0) {
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
        // This last call decides the result: below 100 the bar shows, and at 100 or more it
        // becomes GONE. For example, 40 leaves it visible and 40 filled, while 100 removes it.
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------------
    // CALLBACKS
    // ------------------------------------------------------------------------

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // Dispatch is by item id. The settings id calls onLockOrientationClicked, next calls
        // onReloadChapter and previous calls onSettingButtonClicked. Other ids do nothing, and
        // every path returns false.
        final int i = item.getItemId();
        if (i == R.id.menu_viewer_settings) {
            listener.onLockOrientationClicked();
        } else if (i == R.id.menu_next_viewer) {
            listener.onReloadChapter();
        } else if (i == R.id.menu_previous_viewer) {
            listener.onSettingButtonClicked();
        }
        return false;
    }
}
