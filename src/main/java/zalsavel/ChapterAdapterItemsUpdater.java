package zalsavel;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import rx.functions.Action1;

/**
 * Sets the items of the chapter adapter to the received collection.
 */
public final class ChapterAdapterItemsUpdater implements Action1 {
  private final BaseChapterAdapter adapter;

  public ChapterAdapterItemsUpdater(BaseChapterAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void call(Object chapters) {
    // Assigned directly, not copied. The cast fails for anything but a Collection, and null
    // replaces the items with null.
    adapter.checkedItems = (Collection) chapters;
  }
}
