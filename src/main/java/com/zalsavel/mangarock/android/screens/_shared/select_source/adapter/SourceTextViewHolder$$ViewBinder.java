/*
 * Looks up the three child views of a source row by id and stores them in the holder's fields, and
 * unbind clears those fields again. The holder's constructor runs this binding through ButterKnife
 * before it touches any of the fields.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class SourceTextViewHolder$$ViewBinder<T extends SourceTextViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given field description when the layout lacks the id, so
        // a layout change shows up here instead of as a later null field.
        View view = (View) finder.findRequiredView(source, R.id.text, "field 'mTextView'");
        target.mTextView = (TextView) finder.castView(view, R.id.text, "field 'mTextView'");
        view = (View) finder.findRequiredView(source, R.id.source_info_button, "field 'mButtonInfo'");
        target.mButtonInfo = (ImageButton) finder.castView(view, R.id.source_info_button, "field 'mButtonInfo'");
        view = (View) finder.findRequiredView(source, R.id.source_recommended, "field 'mRecommendedTextView'");
        target.mRecommendedTextView = (TextView) finder.castView(view, R.id.source_recommended, "field 'mRecommendedTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mTextView = null;
        target.mButtonInfo = null;
        target.mRecommendedTextView = null;
    }
}
