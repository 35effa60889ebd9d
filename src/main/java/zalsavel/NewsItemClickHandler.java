/*
 * Row click listener for the news list. Clicking an entry marks it read through the fragment and
 * then opens its action with AdUrlLauncher.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

public final class NewsItemClickHandler implements RecyclerItemHolder.OnItemClickListener {
    private final NewsFragment fragment;

    @Override
    public final void onItemClick(RecyclerView parent, int position, View view) {
        NewsFragment fragment = this.fragment;
        // Clicks that arrive before an adapter is set are ignored.
        if (fragment.adapter != null) {
            NewsItem item = fragment.adapter.items.get(position);
            // Header rows are not ItemHolder, so clicking them does nothing.
            if (item instanceof ItemHolder) {
                // markAsRead is called before opening the action, so the read state is updated
                // first.
                fragment.markAsRead(position, (ItemHolder) item);
                AdUrlLauncher.open(fragment.getContext(), ((ItemHolder) item).action);
            }
        }
    }

    public NewsItemClickHandler(NewsFragment fragment) {
        this.fragment = fragment;
    }
}
