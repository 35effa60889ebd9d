/*
 * Action1 that replaces the given adapter's checkedItems with each value it receives, cast to
 * Collection.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import rx.functions.Action1;

public final class SelectedChaptersSetter implements Action1 {
    private final BaseChapterAdapter adapter;

    @Override
    public final void call(Object obj) {
        // The received collection is stored as is; a value that is not a Collection fails the
        // cast.
        this.adapter.checkedItems = (Collection) obj;
    }

    public SelectedChaptersSetter(BaseChapterAdapter baseChapterAdapter) {
        this.adapter = baseChapterAdapter;
    }
}
