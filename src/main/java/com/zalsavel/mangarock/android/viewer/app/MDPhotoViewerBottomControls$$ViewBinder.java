/*
 * Wires the bottom reader controls to their views. bind looks up the label and the film-mode
 * toggle by id and stores them in the target's fields. It then attaches click listeners to the
 * previous and next chapter buttons and to the film toggle container, each forwarding to the
 * matching handler on the target. unbind clears the two fields but leaves the click listeners on
 * the views.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class MDPhotoViewerBottomControls$$ViewBinder<T extends MDPhotoViewerBottomControls>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The quoted text names the field or method the view is for, so a missing id can be
        // reported against it.
        view = finder.findRequiredView(source, R.id.bottom_label, "field 'mBottomLabel'");
        // castView gives back the view as the field's declared type, so the TextView and
        // ToggleButton fields need no explicit cast here.
        target.mBottomLabel = finder.castView(view, R.id.bottom_label, "field 'mBottomLabel'");

        view = finder.findRequiredView(source, R.id.film_mode_button, "field 'mFilmModeButton'");
        target.mFilmModeButton = finder.castView(view, R.id.film_mode_button, "field 'mFilmModeButton'");

        view = finder.findRequiredView(source, R.id.btn_prev_chapter, "method 'onPrevClicked'");
        // The debouncing wrapper lets a rapid double tap reach the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrevClicked(v);
            }
        });

        // The handler name is used exactly as the target declares it.
        view = finder.findRequiredView(source, R.id.btn_next_chapter, "method 'pnNextClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pnNextClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.film_toggle_container, "method 'onFilmContainerClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilmContainerClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mBottomLabel = null;
        target.mFilmModeButton = null;
    }
}
