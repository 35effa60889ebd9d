/*
 * Handles a click on one row of a chapter list and updates the adapter's shared selection state:
 * selectedItems, selectionMode and activePosition. The click is ignored when the holder has no
 * item or the adapter is not selectable. Otherwise the selection changes and notifyDataSetChanged
 * redraws every row. One listener is made per view holder through the static of factory.
 */
package zalsavel;

import android.database.Cursor;
import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.adapter.BaseMangaChapterRecyclerViewAdapter;

public final class ChapterItemClickListener implements View.OnClickListener {
    private final BaseMangaChapterRecyclerViewAdapter.ItemVH holder;
    private final BaseMangaChapterRecyclerViewAdapter adapter;

    @Override
    public final void onClick(View view) {
        BaseMangaChapterRecyclerViewAdapter.ItemVH holder = this.holder;
        BaseMangaChapterRecyclerViewAdapter baseMangaChapterRecyclerViewAdapter = this.adapter;
        // holder.item is null for a row with no bound chapter, and clicks on such rows do nothing.
        if (holder.item != null) {
            BaseMangaChapterRecyclerViewAdapter.ChapterItem chapterItem = holder.item;
            int i = holder.position;
            if (baseMangaChapterRecyclerViewAdapter.selectable) {
                // In selection mode two clicks select the range between them. Outside it, the item's data is added
                // to or removed from selectedItems, so a second click undoes the first.
                if (baseMangaChapterRecyclerViewAdapter.selectionMode) {
                    // This repeats the outer checks, so the block runs only in selectable
                    // selection mode.
                    if (baseMangaChapterRecyclerViewAdapter.selectable && baseMangaChapterRecyclerViewAdapter.selectionMode) {
                        // A negative activePosition means there is no anchor yet. The first click
                        // stores its own position, and the second click closes the range.
                        if (baseMangaChapterRecyclerViewAdapter.activePosition >= 0) {
                            int i2 = baseMangaChapterRecyclerViewAdapter.activePosition;
                            // order the range so that i2 is the lower bound and i the upper one
                            if (i2 > i) {
                                int i3 = i2;
                                i2 = i;
                                i = i3;
                            }
                            Cursor cursor = baseMangaChapterRecyclerViewAdapter.cursor;
                            if (cursor != null) {
                                // Walks rows from the lower bound to the upper bound inclusive and
                                // stops early if the cursor runs out. For example, anchor 7 and
                                // then a click on 3 add rows 3 to 7, five items. The walk leaves
                                // the shared cursor moved to where it stopped.
                                for (boolean moveToPosition = cursor.moveToPosition(i2); moveToPosition
                                        && cursor.getPosition() <= i; moveToPosition = cursor.moveToNext()) {
                                    // The mapper rebuilds each row's item from the cursor, so rows
                                    // that are not bound to a visible holder are included too.
                                    BaseMangaChapterRecyclerViewAdapter.ChapterItem chapterItem2 = baseMangaChapterRecyclerViewAdapter.mapper.toItem(cursor);
                                    baseMangaChapterRecyclerViewAdapter.selectedItems.add(chapterItem2.data);
                                }
                            }
                            // After one range is added, the adapter leaves selection mode and
                            // clears the anchor, so the next click toggles a single item.
                            baseMangaChapterRecyclerViewAdapter.selectionMode = false;
                            baseMangaChapterRecyclerViewAdapter.activePosition = -1;
                        } else {
                            baseMangaChapterRecyclerViewAdapter.activePosition = i;
                        }
                    }
                } else if (baseMangaChapterRecyclerViewAdapter.selectedItems.contains(chapterItem.data)) {
                    baseMangaChapterRecyclerViewAdapter.selectedItems.remove(chapterItem.data);
                } else {
                    baseMangaChapterRecyclerViewAdapter.selectedItems.add(chapterItem.data);
                }
                // Runs after every change in a selectable list, so every row redraws its selected
                // state.
                baseMangaChapterRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private ChapterItemClickListener(BaseMangaChapterRecyclerViewAdapter.ItemVH holder, BaseMangaChapterRecyclerViewAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public static ChapterItemClickListener of(BaseMangaChapterRecyclerViewAdapter.ItemVH holder, BaseMangaChapterRecyclerViewAdapter adapter) {
        return new ChapterItemClickListener(holder, adapter);
    }
}
