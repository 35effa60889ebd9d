package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MDPhotoViewerBottomControls$$ViewBinder<T extends MDPhotoViewerBottomControls>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, 2131690276, "field 'mBottomLabel'");
        target.mBottomLabel = finder.castView(view, 2131690276, "field 'mBottomLabel'");

        view = finder.findRequiredView(source, 2131690279, "field 'mFilmModeButton'");
        target.mFilmModeButton = finder.castView(view, 2131690279, "field 'mFilmModeButton'");

        view = finder.findRequiredView(source, 2131690275, "method 'onPrevClicked'");
        // The debouncing listener drops a second click that arrives before the first one is
        // cleared, so a double tap moves only one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrevClicked(v);
            }
        });

        view = finder.findRequiredView(source, 2131690277, "method 'pnNextClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pnNextClicked(v);
            }
        });

        view = finder.findRequiredView(source, 2131690278, "method 'onFilmContainerClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilmContainerClicked(v);
            }
        });
    }

    /**
     * Only the fields are cleared. The click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.mBottomLabel = null;
        target.mFilmModeButton = null;
    }
}
