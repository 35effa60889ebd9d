/*
 * Rx action that shows the manga popup menu for the captured search result, anchored to the
 * captured view. The emitted value is ignored, and the menu is keyed by the item's id.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;
import rx.functions.Action1;


public final class SearchItemThumbnailListener implements Action1 {
    private final CrossSearchFragment fragment;
    private final View view;
    private final SourceSearchAdapter.SourceItem item;

    @Override
    public final void call(Object obj) {
        this.fragment.menuHelper.show(this.view, -1, this.item.id, R.menu.popup_manga);
    }

    /**
     * The fragment, anchor view and item are all fixed when the action is built.
     */
    public SearchItemThumbnailListener(CrossSearchFragment crossSearchFragment, View view, SourceSearchAdapter.SourceItem sourceItem) {
        this.fragment = crossSearchFragment;
        this.view = view;
        this.item = sourceItem;
    }
}
