/*
 * Item click handler for the history list of a RecentSearchView: it puts the chosen text into the
 * view's search field and then hides the history view.
 */
package zalsavel;

import android.view.View;
import android.widget.AdapterView;

import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;

public final class RecentSearchItemListener implements AdapterView.OnItemClickListener {
    private final RecentSearchView searchView;

    public static RecentSearchItemListener create(RecentSearchView searchView) {
        return new RecentSearchItemListener(searchView);
    }

    private RecentSearchItemListener(RecentSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RecentSearchView recentSearchView = this.searchView;
        // With no search field attached, the query step is skipped but the history is still
        // hidden. position indexes adapter.items, so the list must still hold the clicked row.
        if (recentSearchView.searchView != null) {
            recentSearchView.searchView.setQuery((String) recentSearchView.adapter.items.get(position), true);
        }
        recentSearchView.setVisibility(8);
    }
}
