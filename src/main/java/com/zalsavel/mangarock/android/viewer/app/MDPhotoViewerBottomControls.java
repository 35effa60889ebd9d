/*
 * Builds the reader's bottom control bar inside a given RelativeLayout and hides it with a
 * slide-down fade. The constructor inflates the layout, binds its views, adds the bar to the
 * parent, and positions it clear of the navigation bar. It then hooks the film-mode toggle, asks
 * the listener to refresh, and only then builds the animations. Previous and next clicks go to
 * listener.onLeftButtonClicked and onRightButtonClicked. A tap on the film container flips the
 * toggle, so it goes through the same checked-change listener as a tap on the toggle itself.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import zalsavel.AppUtils;
import zalsavel.Dimens;
import zalsavel.FilmModeListenerFactory;
import zalsavel.LogUtils;
import zalsavel.R;

public class MDPhotoViewerBottomControls {
    /**
     * Static, so every instance shares it, and it is overwritten with the system dimension each
     * time a bar is constructed.
     */
    private static int navBarHeight = Dimens.dp(48);
    private static int controlsHeight = Dimens.dp(42);
    AnimationSet showAnimation;
    Map<View, Boolean> checkedStates = new HashMap<>();
    ViewGroup bottomBar;
    boolean visible = false;
    PhotoViewer viewer;
    public ControlsListener listener;
    ViewGroup parentLayout;
    @Bind(R.id.bottom_label)
    TextView mBottomLabel;
    @Bind(R.id.film_mode_button)
    ToggleButton mFilmModeButton;
    private AnimationSet hideAnimation;
    /**
     * When false, updateLayout returns at once and the bar keeps the layout parameters it was
     * inflated with.
     */
    private Boolean adjustForNavBar = false;
    private boolean isReversed;

    public MDPhotoViewerBottomControls(PhotoViewer controlsListener, PhotoViewer context, RelativeLayout parent, boolean isReversed, boolean adjustForNavBarPropery) {
        int identifier;
        // getIdentifier returns 0 when the platform has no such dimension, so only a positive id
        // replaces the 48dp default.
        if ((identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen",
                "android")) > 0) {
            navBarHeight = context.getResources().getDimensionPixelSize(identifier);
        }

        adjustForNavBar = adjustForNavBarPropery;
        this.isReversed = isReversed;
        listener = controlsListener;
        parentLayout = parent;
        viewer = context;
        // Inflating with the parent but without attaching gives the bar
        // RelativeLayout.LayoutParams, which updateLayout casts to; the view is added explicitly
        // below.
        bottomBar = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewer_bottom_controls, parentLayout, false);
        // Must run before the toggle is used below, because mFilmModeButton is only set by the
        // binding.
        ButterKnife.bind(this, bottomBar);
        parentLayout.addView(bottomBar);

        // 0 matches no orientation constant, so this takes the non-landscape branch: bottom margin
        // equals the navigation bar height for orientation 0, right margin 0.
        updateLayout(0);
        mFilmModeButton.setOnCheckedChangeListener(FilmModeListenerFactory.create(this));
        // refreshBottomControlsWhenReady is called before createAnimations, so hideAnimation is
        // still null during this callback.
        controlsListener.refreshBottomControlsWhenReady();
        createAnimations();
    }

    private void createAnimations() {
        showAnimation = new AnimationSet(true);
        // Type 1 is relative to the view's own size, so Y moves from one full bar height below its
        // place up to its place, while X stays at 0.
        showAnimation.addAnimation(new TranslateAnimation(0, 0, 0, 0, 1, 1, 1, 0));

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.log("bottom y = %s", bottomBar.getY());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAnimation.addAnimation(new AlphaAnimation(0, 1));
        // Duration set on the set applies to both the slide and the fade, 400 ms each.
        showAnimation.setDuration(400);

        hideAnimation = new AnimationSet(true);
        // The reverse of the show slide: from its place down by one full bar height while fading
        // from 1 to 0.
        hideAnimation.addAnimation(new TranslateAnimation(0, 0, 0, 0, 1, 0, 1, 1));
        hideAnimation.addAnimation(new AlphaAnimation(1, 0));
        hideAnimation.setDuration(400);
    }

    /**
     * ori is compared with Configuration orientation constants. On a phone in landscape the bar
     * gets a right margin equal to the navigation bar width and no bottom margin. In every other
     * case it sits above the navigation bar with no right margin.
     */
    public final void updateLayout(int ori) {
        if (!adjustForNavBar) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (ori == Configuration.ORIENTATION_LANDSCAPE && AppUtils.isPhone()) {
            params.bottomMargin = 0;
            params.rightMargin = AppUtils.getNavigationBarWidth();
        } else {
            params.bottomMargin = AppUtils.getNavigationBarHeight(ori);
            params.rightMargin = 0;
        }
        bottomBar.setLayoutParams(params);
    }

    @OnClick(R.id.btn_prev_chapter)
    public void onPrevClicked(final View v) {
        listener.onLeftButtonClicked();
    }

    @OnClick(R.id.btn_next_chapter)
    public void pnNextClicked(final View v) {
        listener.onRightButtonClicked();
    }

    @OnClick(R.id.film_toggle_container)
    public void onFilmContainerClicked(final View v) {
        // Flipping the checked state fires the listener set in the constructor, so there is no
        // separate film-mode call here.
        mFilmModeButton.setChecked(!mFilmModeButton.isChecked());
    }

    public final void hide() {
        // Skipping an already invisible bar keeps repeated calls from replaying the slide-out.
        if (bottomBar.getVisibility() == View.INVISIBLE) {
            return;
        }
        bottomBar.clearAnimation();
        // Clearing any running animation and rewinding the set lets the same AnimationSet instance
        // be replayed on every hide.
        hideAnimation.reset();
        bottomBar.startAnimation(hideAnimation);
        // Visibility is set right after starting, so the bar counts as hidden at once while its
        // slide-out is still drawn.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Callbacks from the bar to its owner; left and right come from the previous and next chapter
     * buttons, and the film toggle reports its new state.
     */
    public interface ControlsListener {
        void onRightButtonClicked();

        void onLeftButtonClicked();

        void onFilmModeToggled(boolean isFilmModeEnabled);

        void refreshBottomControlsWhenReady();

        boolean shouldShowBottomControls();
    }
}
