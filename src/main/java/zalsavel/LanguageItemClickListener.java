/*
 * Item click handler for the settings language list that keeps a single selected option. It clears
 * the flag on the fragment's previous selection, flags the clicked option, refreshes the adapter,
 * and stores the option as the fragment's selectedItem.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.language.LanguageItemHolder;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageFragment;

public final class LanguageItemClickListener implements RecyclerItemHolder.OnItemClickListener {
  private final SettingsLanguageFragment fragment;

  @Override
  public final void onItemClick(RecyclerView recyclerView, int position, View view) {
     SettingsLanguageFragment fragment = this.fragment;
     LogUtils.debug("Click on %s", position);
     LanguageItemHolder.LanguageOption item = fragment.adapter.items.get(position);
     // Clicking the already selected option, or a position holding null, skips the flag changes
     // and the refresh. Either way the item is still stored as selectedItem below, so a null item
     // clears that reference.
     if (item != null && item != fragment.selectedItem) {
        if (fragment.selectedItem != null) {
           fragment.selectedItem.selected = false;
        }

        item.selected = true;
        fragment.adapter.notifyDataSetChanged();
     }

     fragment.selectedItem = item;
  }

  public LanguageItemClickListener(SettingsLanguageFragment fragment) {
     this.fragment = fragment;
  }
}
