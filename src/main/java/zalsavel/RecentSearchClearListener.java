/*
 * Click handler for the clear button of a RecentSearchView: it erases the stored recent search
 * texts and empties the history list shown in the view.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;

public final class RecentSearchClearListener implements View.OnClickListener {
    private final RecentSearchView searchView;

    public static RecentSearchClearListener create(RecentSearchView searchView) {
        return new RecentSearchClearListener(searchView);
    }

    private RecentSearchClearListener(RecentSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        RecentSearchView recentSearchView = this.searchView;
        // Both the stored preference and the adapter's items are set to null, so the list stays
        // empty. The button is then disabled because nothing is left to clear.
        AppPreferences.setRecentSearchTexts(null);
        RecentSearchView.SearchHistoryAdapter adapter = recentSearchView.adapter;
        adapter.items = null;
        adapter.notifyDataSetChanged();
        recentSearchView.clearButton.setEnabled(false);
    }
}
