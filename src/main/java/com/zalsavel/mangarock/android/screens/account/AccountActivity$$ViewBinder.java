/*
 * Wires AccountActivity's toolbar field and its three login buttons to their click methods. The
 * buttons are looked up only to attach listeners and are never stored, so unbind clears just the
 * toolbar field.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each button gets a DebouncingOnClickListener, which drops a click that arrives right
        // after another one, so a double tap starts one login instead of two.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        ((View) finder.findRequiredView(source, R.id.btn_login_facebook, "method 'onBtnFacebookClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFacebookClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_login_twitter, "method 'onBtnTwitterClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnTwitterClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_login_email, "method 'onBtnEmailClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnEmailClicked(p0);
            }
        });
    }

    /**
     * The click listeners stay attached to the buttons after unbind; only the field reference is
     * released.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
    }
}
