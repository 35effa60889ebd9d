/*
 * Replaces the held adapter's checkedItems with each collection it receives.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import rx.functions.Action1;

public final class ChapterAdapterItemsHandler implements Action1 {
  private final BaseChapterAdapter adapter;

  public ChapterAdapterItemsHandler(BaseChapterAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void call(Object items) {
    // Stores the reference itself, not a copy; a non-Collection argument throws
    // ClassCastException.
    adapter.checkedItems = (Collection) items;
  }
}
