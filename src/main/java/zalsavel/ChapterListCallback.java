/*
 * Takes the sections built by ChapterListLoader and records on the fragment whether the first
 * section is of view type 0 with rows. It then sets the download toggle menu item's icon and title
 * from that flag and swaps the cursor and sections into the adapter. Nothing happens once the
 * activity is null or finishing.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

import java.util.List;
import rx.functions.Action1;

final class ChapterListCallback implements Action1 {
    private final DownloadingChapterFragment fragment;
    private final Cursor cursor;

    ChapterListCallback(DownloadingChapterFragment fragment, Cursor cursor) {
        this.fragment = fragment;
        this.cursor = cursor;
    }

    @Override
    public final void call(Object chapterList) {
        DownloadingChapterFragment fragment = this.fragment;
        Cursor cursor = this.cursor;
        List<SectionItem> list = (List) chapterList;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        // Only the first section is checked, and an empty list gives false.
        fragment.isDownloading = list.size() > 0 &&
                list.get(0).viewType == 0 &&
                list.get(0).itemCount > 0;

        // The toggle item may be null, in which case only the flag and the adapter are updated.
        if (fragment.downloadToggleItem != null) {
            if (fragment.isDownloading) {
                fragment.downloadToggleItem.setIcon(R.drawable.ic_menu_download_all);
                fragment.downloadToggleItem.setTitle(R.string.download_all_chapters);
            } else {
                fragment.downloadToggleItem.setIcon(R.drawable.ic_menu_delete_downloads);
                fragment.downloadToggleItem.setTitle(R.string.delete_all_downloads);
            }
        }
        // The cursor passed here is the one ChapterListLoader scanned, so its position has already
        // been moved by that scan.
        fragment.adapter.swapData(cursor, list);
    }
}
