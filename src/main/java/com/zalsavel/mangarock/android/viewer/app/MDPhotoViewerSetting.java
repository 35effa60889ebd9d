package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;

import android.support.v7.app.AlertDialog;
import zalsavel.CancelClickListenerFactory;
import zalsavel.DirectionSyncRunnable;
import zalsavel.TagLogger;
import zalsavel.PositiveClickListenerFactory;

/**
 * Dialog for choosing reading mode (horizontal/vertical) and reading direction
 * (left-right/right-left). Every choice is forwarded to the callback at once.
 */
public class MDPhotoViewerSetting {
    private final static TagLogger logger = TagLogger.builder().tag("VIEWER").build();
    public PhotoViewer viewer;
    public SettingCallback callback;
    public AlertDialog dialog;
    public boolean initialLeftRight;
    public boolean initialHorizontal;
    public int readingState;
    @Bind(2131690325)
    public RadioButton mBtnModeHorizontal;
    @Bind(2131690328)
    public View mDirectionViewContainer;
    @Bind(2131690327)
    RadioButton mBtnModeVertical;
    @Bind(2131690329)
    View mDirectionHorizontalContainer;
    @Bind(2131690330)
    public RadioButton mBtnDirectionLeftRight;
    @Bind(2131690331)
    View mDirectionVerticalContainer;
    @Bind(2131690332)
    RadioButton mBtnDirectionRightLeft;
    private View dialogView;

    public MDPhotoViewerSetting(PhotoViewer activity, PhotoViewer callback) {
        this.viewer = activity;
        this.callback = callback;
        dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(2131165981)
                .setPositiveButton(2131165364, PositiveClickListenerFactory.create(this))
                .setNegativeButton(2131165356, CancelClickListenerFactory.create(this))
                .setCancelable(true)
                .create();
        // Inflated with a null root because the dialog, not a parent view, hosts this layout
        // through setView.
        dialogView = dialog.getLayoutInflater().inflate(2130903351, null, false);
        dialog.setView(dialogView);
        // The @Bind fields stay null until this runs, which is why the setters below check for
        // null.
        ButterKnife.bind(this, dialogView);
        // Posted so the runnable runs after the constructor returns and the view is attached, not
        // during construction.
        mDirectionViewContainer.post(new DirectionSyncRunnable(this));
    }

    /**
     * Both buttons are set explicitly so exactly one mode stays checked.
     */
    @OnClick(2131690324)
    public void onReadingModeHorizontalClicked(View v) {
        mBtnModeHorizontal.setChecked(true);
        mBtnModeVertical.setChecked(false);
        callback.onModeChanged(true);
    }

    @OnClick(2131690326)
    public void onReadingModeVerticleClicked(View v) {
        mBtnModeHorizontal.setChecked(false);
        mBtnModeVertical.setChecked(true);
        callback.onModeChanged(false);
    }

    /**
     * The horizontal and vertical direction containers map to left-right and right-left.
     */
    @OnClick(2131690329)
    public void onReadingDirectionHorizontalClicked(View v) {
        mBtnDirectionLeftRight.setChecked(true);
        mBtnDirectionRightLeft.setChecked(false);
        callback.onDirectionChanged(true);
    }

    @OnClick(2131690331)
    public void onReadingDirectionVerticleClicked(View v) {
        mBtnDirectionLeftRight.setChecked(false);
        mBtnDirectionRightLeft.setChecked(true);
        callback.onDirectionChanged(false);
    }

    /**
     * Returns silently when the views are unbound. In that case the callback hears nothing.
     */
    public final void setReadingDirection(boolean flag) {
        if (mBtnDirectionLeftRight == null || mBtnDirectionRightLeft == null) {
            return;
        }
        mBtnDirectionLeftRight.setChecked(flag);
        mBtnDirectionRightLeft.setChecked(!flag);
        callback.onDirectionChanged(flag);
    }

    public final void setReadingMode(boolean flag) {
        if (mBtnModeHorizontal == null || mBtnModeVertical == null) {
            logger.log("setReadingMode: %s %s", mBtnModeHorizontal, mBtnModeVertical);
            return;
        }
        logger.log("setReadingMode: %s", flag ? "horizontal" : "vertical");
        mBtnModeHorizontal.setChecked(flag);
        mBtnModeVertical.setChecked(!flag);
        callback.onModeChanged(flag);
    }

    /**
     * Checks the buttons but touches the containers. The binder sets all of them together, so
     * bound buttons mean bound containers.
     */
    public final void setDirectionEnabled(boolean enable) {
        if (mBtnDirectionRightLeft == null || mBtnDirectionLeftRight == null) {
            return;
        }
        logger.log("setReadingDirectionEnable: %s", enable);
        mDirectionHorizontalContainer.setEnabled(enable);
        mDirectionVerticalContainer.setEnabled(enable);
    }

    /**
     * Compares the current choice with the initial* values, which default to false. Example:
     * initialHorizontal true and vertical now checked give readingModeChanged true. Needs the
     * buttons bound.
     */
    public final void dispatchChanges() {
        if (dialog == null) {
            return;
        }
        boolean readingModeChanged = initialHorizontal != mBtnModeHorizontal.isChecked();
        boolean readingDirectionChanged = initialLeftRight != mBtnDirectionLeftRight.isChecked();
        callback.onSettingsChanged(readingModeChanged, readingDirectionChanged);
    }

    public interface SettingCallback {
        void onPreviewChanged(boolean horizontal, boolean leftRight);

        void onSettingsChanged(boolean readingModeChanged, boolean readingDirectionChanged);

        void onModeChanged(boolean readingModeHorizontal);

        void onDirectionChanged(boolean leftRight);

        void onCancelled();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
