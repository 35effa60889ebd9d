/*
 * Connects a HeaderViewHolder to the views inside source. bind stores the title text and the trash
 * button on its fields and sends trash clicks to onTrashIconClick, and unbind clears both fields.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class HeaderViewHolder$$ViewBinder<T extends HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If source has no view with this id, or castView finds the wrong type, the lookup fails
        // with this quoted description.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'mTextView'");
        target.mTextView = (TextView) finder.castView(view, R.id.title, "field 'mTextView'");
        view = (View) finder.findRequiredView(source, R.id.trash, "field 'mTrashButton' and method 'onTrashIconClick'");
        target.mTrashButton = (ImageButton) finder.castView(view, R.id.trash, "field 'mTrashButton'");
        // The debouncing listener drops a second click that arrives before the first click's reset
        // has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onTrashIconClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTextView = null;
        target.mTrashButton = null;
    }
}
