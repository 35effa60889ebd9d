/*
 * Connects a NewVersionActivity to its layout. bind stores the version, change-log and ignore text
 * views, sends clicks on the ignore and read-more views to their handlers along with the clicked
 * view, and gathers the three step indicators into one array; unbind clears the fields.
 */
package com.zalsavel.mangarock.android.screens.newversion;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.views.step_indicator.VerticalStepIndicator;

public class NewVersionActivity$$ViewBinder<T extends NewVersionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.txtVersion, "field 'mTxtVersion'");
        target.mTxtVersion = (TextView) finder.castView(view, R.id.txtVersion, "field 'mTxtVersion'");
        view = (View) finder.findRequiredView(source, R.id.txtChangeLog, "field 'mTxtChangeLog'");
        target.mTxtChangeLog = (TextView) finder.castView(view, R.id.txtChangeLog, "field 'mTxtChangeLog'");
        // The ignore view is both a field and a click target, so one lookup serves both.
        view = (View) finder.findRequiredView(source, R.id.txtIgnore, "field 'mTxtIgnore' and method 'onIgnoreVersionClicked'");
        target.mTxtIgnore = (TextView) finder.castView(view, R.id.txtIgnore, "field 'mTxtIgnore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onIgnoreVersionClicked(clickedView);
            }
        });
        // The read-more view is looked up only to attach its listener and is kept in no field.
        view = (View) finder.findRequiredView(source, R.id.txtReadMore, "method 'onReadMoreClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onReadMoreClicked(clickedView);
            }
        });
        // The array order is download, install, done, which gives the indices 0, 1 and 2 that the
        // activity relies on.
        target.mStepIndicators = ButterKnife.Finder.arrayOf((VerticalStepIndicator) finder.findRequiredView(source, R.id.stepDownload, "field 'mStepIndicators'"), (VerticalStepIndicator) finder.findRequiredView(source, R.id.stepInstall, "field 'mStepIndicators'"), (VerticalStepIndicator) finder.findRequiredView(source, R.id.stepDone, "field 'mStepIndicators'"));
    }

    @Override
    public void unbind(T target) {
        target.mTxtVersion = null;
        target.mTxtChangeLog = null;
        target.mTxtIgnore = null;
        // Listeners set in bind stay on the views; only the fields are cleared.
        target.mStepIndicators = null;
    }
}
