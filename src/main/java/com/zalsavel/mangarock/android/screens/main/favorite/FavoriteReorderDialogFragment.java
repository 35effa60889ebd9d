/*
 * Builds an alert dialog for choosing how favorites are sorted and whether they are grouped by
 * source. The controls are filled from MangaListPreferences. The OK and Cancel buttons get
 * listeners built from this fragment, which is also how they can reach the bound controls.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import zalsavel.MangaListPreferences;
import zalsavel.FavoriteReorderCancelListener;
import zalsavel.SortOrderConfirmListener;
import android.support.v7.app.AlertDialog;

public class FavoriteReorderDialogFragment extends DialogFragment {
    public OnSortChangedListener listener;
    @Bind(R.id.radio_group_sort_by)
    public RadioGroup mRadioGroupSortBy;
    @Bind(R.id.switch_group_by_sources)
    public Switch mSwitchGroupBySources;

    public static FavoriteReorderDialogFragment newInstance() {
        return new FavoriteReorderDialogFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.sort_favorites_title)
                .setPositiveButton(android.R.string.ok,
                        SortOrderConfirmListener.newInstance(this))
                .setNegativeButton(android.R.string.cancel,
                        FavoriteReorderCancelListener.newInstance(this))
                .create();

        // The inflater comes from the dialog, so the content view picks up the dialog's theme.
        // Binding has to come before the preference reads below, which use the bound fields.
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_favorite_reorder, null);
        ButterKnife.bind(this, dialogView);

        int sortBy = MangaListPreferences.getFavoritesSortBy();
        // Stored sort value 0 checks "date added", 1 checks "manga name" and 2 checks "updated";
        // any other value leaves no radio button checked.
        switch (sortBy) {
            case 0:
                mRadioGroupSortBy.check(R.id.radio_button_sort_by_date_added);
                break;

            case 1:
                mRadioGroupSortBy.check(R.id.radio_button_sort_by_manga_name);
                break;

            case 2:
                mRadioGroupSortBy.check(R.id.radio_button_sort_by_updated);
                break;

            default:
                break;
        }

        mSwitchGroupBySources.setChecked(MangaListPreferences.isFavoritesGroupedBySources());

        // The content view is attached after create(); AlertDialog accepts it there as long as
        // this happens before the dialog is shown.
        dialog.setView(dialogView);
        return dialog;
    }

    public interface OnSortChangedListener {
        void onSortChanged();
    }
}
