/*
 * Binds the toolbar, crop view and progress bar of CropImageFragmentDialog by id, and unbind
 * clears all three fields.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.lyft.android.scissors.CropView;

public class CropImageFragmentDialog$$ViewBinder<T extends CropImageFragmentDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails with its field description if the inflated dialog layout lacks that
        // id.
        View view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.crop_view, "field 'mCropView'");
        target.mCropView = (CropView) finder.castView(view, R.id.crop_view, "field 'mCropView'");
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mCropView = null;
        target.mProgressBar = null;
    }
}
