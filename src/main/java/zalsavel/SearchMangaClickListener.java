/*
 * Rx action that opens CatalogMangaInfoActivity for the captured search result, whatever value it
 * receives.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;
import rx.functions.Action1;


public final class SearchMangaClickListener implements Action1 {
    private final CrossSearchFragment fragment;
    private final SourceSearchAdapter.SourceItem item;

    @Override
    public final void call(Object obj) {
        // manga_id carries the item's id and show_new_indicator is set to false, so the info
        // screen opens without the new-item indicator.
        this.fragment.launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", this.item.id, "show_new_indicator", false);
    }

    public SearchMangaClickListener(CrossSearchFragment crossSearchFragment, SourceSearchAdapter.SourceItem sourceItem) {
        this.fragment = crossSearchFragment;
        this.item = sourceItem;
    }
}
