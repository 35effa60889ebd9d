package zalsavel;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;

/**
 * Sets the items of the chapter adapter to the received collection.
 */
public final class ChapterAdapterItemsUpdater implements ResultCallback {
  private final BaseChapterAdapter adapter;

  public ChapterAdapterItemsUpdater(BaseChapterAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void accept(Object chapters) {
    // Assigned directly, not copied. The cast fails for anything but a Collection, and null
    // replaces the items with null.
    adapter.items = (Collection) chapters;
  }
}
