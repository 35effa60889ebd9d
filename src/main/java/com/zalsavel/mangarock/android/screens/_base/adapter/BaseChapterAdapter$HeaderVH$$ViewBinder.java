/*
 * Connects a chapter-list header holder to its text view: bind looks up the required view with id
 * text and casts it into mTextView, and unbind sets that field back to null.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class BaseChapterAdapter$HeaderVH$$ViewBinder<T extends BaseChapterAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'mTextView'"), R.id.text, "field 'mTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mTextView = null;
    }
}
