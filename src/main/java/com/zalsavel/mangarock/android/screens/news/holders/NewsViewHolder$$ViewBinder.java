/*
 * Connects a NewsViewHolder to the views inside source. bind finds the title and body text views
 * and the new-item indicator, item divider and section divider, then stores each one on the
 * holder; unbind sets all five back to null.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class NewsViewHolder$$ViewBinder<T extends NewsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with its quoted field description if source lacks the id. The title
        // and body views are also cast to TextView.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) finder.castView(view, R.id.title, "field 'mTitleTextView'");
        view = (View) finder.findRequiredView(source, R.id.text, "field 'mBodyTextView'");
        target.mBodyTextView = (TextView) finder.castView(view, R.id.text, "field 'mBodyTextView'");
        view = (View) finder.findRequiredView(source, R.id.newIndicator, "field 'mNewIndicator'");
        // The indicator and the dividers stay plain View fields, so no cast is needed.
        target.mNewIndicator = view;
        view = (View) finder.findRequiredView(source, R.id.itemDivider, "field 'mItemDivider'");
        target.mItemDivider = view;
        view = (View) finder.findRequiredView(source, R.id.sectionDivider, "field 'mSectionDivider'");
        target.mSectionDivider = view;
    }

    @Override
    public void unbind(T target) {
        target.mTitleTextView = null;
        target.mBodyTextView = null;
        target.mNewIndicator = null;
        target.mItemDivider = null;
        target.mSectionDivider = null;
    }
}
