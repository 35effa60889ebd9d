/*
 * Success callback for the saved-state step. It ignores the emitted value, replaces the fragment
 * adapter's items with the row list captured at construction, and refreshes the list.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

import java.util.List;
import rx.functions.Action1;

final class FilterListUpdater implements Action1 {
    private final BaseFilterFragment fragment;
    private final List list;

    FilterListUpdater(BaseFilterFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void call(Object obj) {
        BaseFilterFragment fragment = this.fragment;
        List list = this.list;
        fragment.adapter.items = list;
        // The whole list object was replaced, so a full data-set change is reported instead of
        // changes to single items.
        fragment.adapter.notifyDataSetChanged();
    }
}
