/*
 * Injects the app list container and the two text views of the migrate data layout into
 * MigrateDataFragment's fields. findRequiredView fails if an id is missing from the layout, and
 * castView fails if the view has another type. unbind sets all three fields back to null, so the
 * fragment no longer references those views.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class MigrateDataFragment$$ViewBinder<T extends MigrateDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mAppListView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.all_app_list,
        "field 'mAppListView'"), R.id.all_app_list, "field 'mAppListView'");
    target.mInstructionTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.migrate_data_instruction,
        "field 'mInstructionTxt'"), R.id.migrate_data_instruction, "field 'mInstructionTxt'");
    target.mChooseAppTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.choose_from_txt,
        "field 'mChooseAppTxt'"), R.id.choose_from_txt, "field 'mChooseAppTxt'");
  }

  @Override public void unbind(T target) {
    target.mAppListView = null;
    target.mInstructionTxt = null;
    target.mChooseAppTxt = null;
  }
}
