/*
 * Item click handler for the search source list that passes the clicked position to the fragment's
 * toggleItem and ignores the RecyclerView and view it also receives.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesFragment;

public final class SearchSourceItemClickListener implements RecyclerItemHolder.OnItemClickListener {
  private final SelectSearchingSourcesFragment fragment;

  @Override
  public final void onItemClick(RecyclerView recyclerView, int position, View view) {
     fragment.toggleItem(position);
  }

  public SearchSourceItemClickListener(SelectSearchingSourcesFragment fragment) {
     this.fragment = fragment;
  }
}
