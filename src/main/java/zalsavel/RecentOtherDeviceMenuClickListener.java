/*
 * Handles the popup menu for one list item of one fragment: choosing the view-details entry opens
 * the catalog manga info activity for that item's id with the new indicator turned off.
 */
package zalsavel;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;


public final class RecentOtherDeviceMenuClickListener implements PopupMenu.OnMenuItemClickListener {
  private final RecentOtherDeviceFragment fragment;
  private final ListCursorAdapterBase.ListItem mangaItem;

  /**
   * Both fields are fixed at creation, so a listener always acts on the item it was made for.
   */
  private RecentOtherDeviceMenuClickListener(RecentOtherDeviceFragment fragment, ListCursorAdapterBase.ListItem mangaItem) {
    this.fragment = fragment;
    this.mangaItem = mangaItem;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    RecentOtherDeviceFragment fragment = this.fragment;
    ListCursorAdapterBase.ListItem mangaItem = this.mangaItem;
    // Any other item id falls through with no action.
    if (item.getItemId() == R.id.recent_item_view_details) {
      // After the request code 9002 and the activity class, the arguments come as key then value:
      // manga_id gets the item's id and show_new_indicator gets false.
      fragment.launchActivity(9002,
          CatalogMangaInfoActivity.class,
          "manga_id", mangaItem.getId(),
          "show_new_indicator", false);
    }
    // Returns true for every item, which tells PopupMenu the click was handled, even for ids that
    // took no action.
    return true;
  }

  public static RecentOtherDeviceMenuClickListener newInstance(RecentOtherDeviceFragment fragment, ListCursorAdapterBase.ListItem mangaItem) {
    return new RecentOtherDeviceMenuClickListener(fragment, mangaItem);
  }
}
