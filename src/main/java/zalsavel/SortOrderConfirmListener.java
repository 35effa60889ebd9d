/*
 * Runs when the reorder dialog is confirmed. It saves the checked sort option and the
 * group-by-sources switch into MangaListPreferences, notifies the fragment's listener that the
 * sort changed, and then dismisses the dialog.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteReorderDialogFragment;


public final class SortOrderConfirmListener implements DialogInterface.OnClickListener {
  private final FavoriteReorderDialogFragment fragment;

  private SortOrderConfirmListener(FavoriteReorderDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FavoriteReorderDialogFragment fragment = this.fragment;
    // Stored codes are the ones the dialog checks: added 0, name 1, updated 2. If no button is
    // checked, the old sort is kept.
    switch (fragment.mRadioGroupSortBy.getCheckedRadioButtonId()) {
      case R.id.radio_button_sort_by_date_added:
        MangaListPreferences.setFavoritesSortBy(0);
        break;
      case R.id.radio_button_sort_by_updated:
        MangaListPreferences.setFavoritesSortBy(2);
        break;
      case R.id.radio_button_sort_by_manga_name:
        MangaListPreferences.setFavoritesSortBy(1);
        break;
    }
    // The switch state is saved on every confirm, even when no radio button is checked.
    MangaListPreferences.setFavoritesGroupedBySources(fragment.mSwitchGroupBySources.isChecked());
    // The listener is called only after both preferences are written; a null listener skips this
    // step.
    if (fragment.listener != null) {
      fragment.listener.onSortChanged();
    }
    // Dismissal comes last, after saving and notifying.
    dialog.dismiss();
  }

  /**
   * The constructor is private, so this is the only way to build one; each call returns a new
   * listener for the given fragment.
   */
  public static SortOrderConfirmListener newInstance(FavoriteReorderDialogFragment fragment) {
    return new SortOrderConfirmListener(fragment);
  }
}
