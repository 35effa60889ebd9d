/*
 * Binds the views of a LinkedAccountView to its fields, and clears them again. bind looks up each
 * required child by id in the given source and casts it to its field's type. The two layout
 * containers are stored as plain Views without a cast. unbind sets every field back to null.
 */
package com.zalsavel.mangarock.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class LinkedAccountView$$ViewBinder<T extends LinkedAccountView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws if the id is missing. The quoted field name is
        // only used in that error message.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.no_account_button, "field 'mNoAccountBtn'");
        target.mNoAccountBtn = (TextView) finder.castView(view, R.id.no_account_button, "field 'mNoAccountBtn'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = (ImageView) finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.account_to_link, "field 'mLinkedAccount'");
        target.mLinkedAccount = (TextView) finder.castView(view, R.id.account_to_link, "field 'mLinkedAccount'");
        view = finder.findRequiredView(source, R.id.account_name, "field 'mAccountName'");
        target.mAccountName = (TextView) finder.castView(view, R.id.account_name, "field 'mAccountName'");
        // The two containers are declared as View, so no cast step is needed before assigning
        // them.
        view = finder.findRequiredView(source, R.id.has_linked_account_layout, "field 'mLinkedContainer'");
        target.mLinkedContainer = view;
        view = finder.findRequiredView(source, R.id.no_linked_account_layout, "field 'mNoLinkedContainer'");
        target.mNoLinkedContainer = view;
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the references to the inflated children once the
        // binding ends.
        target.mTitle = null;
        target.mNoAccountBtn = null;
        target.mIcon = null;
        target.mLinkedAccount = null;
        target.mAccountName = null;
        target.mLinkedContainer = null;
        target.mNoLinkedContainer = null;
    }
}
