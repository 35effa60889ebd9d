/*
 * Wires the reader settings dialog to its views. bind stores the four radio buttons and three
 * containers in the target's fields. It attaches debounced click listeners to the two direction
 * containers, which are also stored, and to the two mode containers, which are not. unbind nulls
 * all seven fields but does not remove the listeners, so the target's null guards are what protect
 * it after unbinding.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class MDPhotoViewerSetting$$ViewBinder<T extends MDPhotoViewerSetting> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each quoted text names the field or method that needs the view, so a missing id can be
        // reported against it.
        view = finder.findRequiredView(source, R.id.btn_mode_horizontal, "field 'mBtnModeHorizontal'");
        target.mBtnModeHorizontal = finder.castView(view, R.id.btn_mode_horizontal, "field 'mBtnModeHorizontal'");

        view = finder.findRequiredView(source, R.id.btn_mode_vertical, "field 'mBtnModeVertical'");
        target.mBtnModeVertical = finder.castView(view, R.id.btn_mode_vertical, "field 'mBtnModeVertical'");

        view = finder.findRequiredView(source, R.id.btn_direction_left_right, "field 'mBtnDirectionLeftRight'");
        target.mBtnDirectionLeftRight = finder.castView(view, R.id.btn_direction_left_right, "field 'mBtnDirectionLeftRight'");

        view = finder.findRequiredView(source, R.id.btn_direction_right_left, "field 'mBtnDirectionRightLeft'");
        target.mBtnDirectionRightLeft = finder.castView(view, R.id.btn_direction_right_left, "field 'mBtnDirectionRightLeft'");

        view = finder.findRequiredView(source, R.id.direction_view_container, "field 'mDirectionViewContainer'");
        // Stored as a plain View, so no cast is needed.
        target.mDirectionViewContainer = view;

        // The left-right container feeds both a field and a handler, which the quoted text lists
        // together.
        view = finder.findRequiredView(source, R.id.direction_left_right_container, "field 'mDirectionHorizontalContainer' and method 'onReadingDirectionHorizontalClicked'");
        target.mDirectionHorizontalContainer = view;
        // The debouncing wrapper lets a rapid double tap run the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadingDirectionHorizontalClicked(v);
            }
        });

        // The right-left container is stored in mDirectionVerticalContainer and calls
        // onReadingDirectionVerticleClicked, which the target treats as the right-to-left choice.
        view = finder.findRequiredView(source, R.id.direction_right_left_container, "field 'mDirectionVerticalContainer' and method 'onReadingDirectionVerticleClicked'");
        target.mDirectionVerticalContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadingDirectionVerticleClicked(v);
            }
        });

        // Mode clicks are bound to R.id.mode_horizontal_container and R.id.mode_vertical_container, which are different views from the
        // bound mode buttons R.id.btn_mode_horizontal and R.id.btn_mode_vertical. The handlers then set the buttons
        // themselves.
        view = finder.findRequiredView(source, R.id.mode_horizontal_container, "method 'onReadingModeHorizontalClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadingModeHorizontalClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.mode_vertical_container, "method 'onReadingModeVerticleClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadingModeVerticleClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Once these are null, the target's setReadingDirection, setReadingMode and
        // setDirectionEnabled return early instead of touching views.
        target.mBtnModeHorizontal = null;
        target.mBtnModeVertical = null;
        target.mBtnDirectionLeftRight = null;
        target.mBtnDirectionRightLeft = null;
        target.mDirectionViewContainer = null;
        target.mDirectionHorizontalContainer = null;
        target.mDirectionVerticalContainer = null;
    }
}
