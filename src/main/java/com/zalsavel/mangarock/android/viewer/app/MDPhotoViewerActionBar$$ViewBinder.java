/*
 * Binds the viewer action bar's toolbar, chapter title and progress bar fields to views found by
 * id in the inflated bar, and unbind nulls the same three fields. A missing id throws an error
 * naming the field.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class MDPhotoViewerActionBar$$ViewBinder<T extends MDPhotoViewerActionBar> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.viewer_toolbar_chapter_name, "field 'mChapterName'");
        target.mChapterName = finder.castView(view, R.id.viewer_toolbar_chapter_name, "field 'mChapterName'");
        view = finder.findRequiredView(source, R.id.viewer_progress, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.viewer_progress, "field 'mProgressBar'");
    }

    /**
     * This clears only the action bar's references; the views stay in their hierarchy.
     */
    @Override
    public void unbind(final T target) {
        target.mToolbar = null;
        target.mChapterName = null;
        target.mProgressBar = null;
    }
}
