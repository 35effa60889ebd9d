/*
 * Wires the sort-order radio group and the group-by-sources switch of
 * FavoriteReorderDialogFragment from the dialog layout into its fields, and clears both on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class FavoriteReorderDialogFragment$$ViewBinder<T extends FavoriteReorderDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the field name when the id is missing from the layout, and
        // castView checks the view's type, so a broken layout shows up as soon as the dialog
        // binds.
        target.mRadioGroupSortBy = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.radio_group_sort_by, "field 'mRadioGroupSortBy'"), R.id.radio_group_sort_by, "field 'mRadioGroupSortBy'");
        target.mSwitchGroupBySources = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.switch_group_by_sources, "field 'mSwitchGroupBySources'"), R.id.switch_group_by_sources, "field 'mSwitchGroupBySources'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the fields are null, so any code that still reads them after the dialog is
        // gone must check for that.
        target.mRadioGroupSortBy = null;
        target.mSwitchGroupBySources = null;
    }
}
