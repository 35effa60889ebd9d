/*
 * Runs the reader settings dialog for reading mode (horizontal or vertical) and reading direction
 * (left-right or right-left). The constructor builds an AlertDialog with apply and cancel buttons,
 * inflates and binds the settings layout, and posts a direction sync to run later. Row clicks and
 * the setReadingMode and setReadingDirection methods keep each pair of radio buttons exclusive and
 * report every choice to the callback straight away. dispatchChanges compares the current checks
 * with initialHorizontal and initialLeftRight, which must already be set, and reports which
 * setting changed.
 */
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

public class MDPhotoViewerSetting {
    private final static TagLogger logger = TagLogger.builder().tag("VIEWER").build();
    public PhotoViewer viewer;
    public SettingCallback callback;
    public AlertDialog dialog;
    /**
     * Baselines for dispatchChanges; both default to false until something assigns them.
     */
    public boolean initialLeftRight;
    public boolean initialHorizontal;
    public int readingState;
    @Bind(R.id.btn_mode_horizontal)
    public RadioButton mBtnModeHorizontal;
    @Bind(R.id.direction_view_container)
    public View mDirectionViewContainer;
    @Bind(R.id.btn_mode_vertical)
    RadioButton mBtnModeVertical;
    @Bind(R.id.direction_left_right_container)
    View mDirectionHorizontalContainer;
    @Bind(R.id.btn_direction_left_right)
    public RadioButton mBtnDirectionLeftRight;
    @Bind(R.id.direction_right_left_container)
    View mDirectionVerticalContainer;
    @Bind(R.id.btn_direction_right_left)
    RadioButton mBtnDirectionRightLeft;
    private View dialogView;

    public MDPhotoViewerSetting(PhotoViewer activity, PhotoViewer callback) {
        this.viewer = activity;
        this.callback = callback;
        // The apply and cancel listeners come from factories handed this instance. Because the
        // dialog is cancelable, back or an outside tap can dismiss it without either button.
        dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.viewer_settings_title)
                .setPositiveButton(R.string.button_apply, PositiveClickListenerFactory.create(this))
                .setNegativeButton(R.string.viewer_settings_cancel, CancelClickListenerFactory.create(this))
                .setCancelable(true)
                .create();
        // Inflated with no root, so the dialog supplies the layout parameters. The bound fields
        // stay null until the binding call that follows.
        dialogView = dialog.getLayoutInflater().inflate(R.layout.viewer_settings, null, false);
        dialog.setView(dialogView);
        ButterKnife.bind(this, dialogView);
        // post defers DirectionSyncRunnable to a later turn of the main thread, so it runs after
        // this constructor has returned.
        mDirectionViewContainer.post(new DirectionSyncRunnable(this));
    }

    /**
     * Both buttons are set explicitly so exactly one of the pair is checked. The callback hears
     * the choice before apply, with true meaning horizontal.
     */
    @OnClick(R.id.mode_horizontal_container)
    public void onReadingModeHorizontalClicked(View v) {
        mBtnModeHorizontal.setChecked(true);
        mBtnModeVertical.setChecked(false);
        callback.onModeChanged(true);
    }

    @OnClick(R.id.mode_vertical_container)
    public void onReadingModeVerticleClicked(View v) {
        mBtnModeHorizontal.setChecked(false);
        mBtnModeVertical.setChecked(true);
        callback.onModeChanged(false);
    }

    @OnClick(R.id.direction_left_right_container)
    public void onReadingDirectionHorizontalClicked(View v) {
        // true means left-to-right; the right-left handler below mirrors this and passes false.
        mBtnDirectionLeftRight.setChecked(true);
        mBtnDirectionRightLeft.setChecked(false);
        callback.onDirectionChanged(true);
    }

    @OnClick(R.id.direction_right_left_container)
    public void onReadingDirectionVerticleClicked(View v) {
        mBtnDirectionLeftRight.setChecked(false);
        mBtnDirectionRightLeft.setChecked(true);
        callback.onDirectionChanged(false);
    }

    /**
     * Same effect as a row click but called from code. It does nothing if the buttons are not
     * bound. flag true checks left-to-right, unchecks right-to-left and reports true.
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
            // Logs which button reference is null before giving up.
            logger.log("setReadingMode: %s %s", mBtnModeHorizontal, mBtnModeVertical);
            return;
        }
        logger.log("setReadingMode: %s", flag ? "horizontal" : "vertical");
        mBtnModeHorizontal.setChecked(flag);
        mBtnModeVertical.setChecked(!flag);
        callback.onModeChanged(flag);
    }

    /**
     * Enables or disables the two direction rows themselves, so a disabled row stops producing
     * clicks while its radio button keeps its checked state.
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
     * Example: initialHorizontal is true, the user picked vertical and left the direction alone;
     * the mode differs and the direction matches, so the callback gets (true, false).
     */
    public final void dispatchChanges() {
        if (dialog == null) {
            return;
        }
        boolean readingModeChanged = initialHorizontal != mBtnModeHorizontal.isChecked();
        boolean readingDirectionChanged = initialLeftRight != mBtnDirectionLeftRight.isChecked();
        callback.onSettingsChanged(readingModeChanged, readingDirectionChanged);
    }

    /**
     * Mode and direction calls arrive on every change, while onSettingsChanged arrives once, from
     * dispatchChanges.
     */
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
