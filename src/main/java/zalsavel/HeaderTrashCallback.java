/*
 * Trash-button listener that NewsAdapter attaches to deletable header rows; on click it forwards
 * its own header item to the adapter's listener.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.news.holders.HeaderViewHolder;

final class HeaderTrashCallback implements HeaderViewHolder.OnTrashClickListener {
    private final NewsAdapter adapter;
    private final NewsHeaderItem item;

    @Override
    public final void onTrashClicked() {
        NewsAdapter adapter = this.adapter;
        NewsHeaderItem item = this.item;
        // The listener is read at click time, so one set after binding is still used; while it is
        // null the click does nothing.
        if (adapter.listener != null) {
            adapter.listener.onTrashClick(item);
        }
    }

    HeaderTrashCallback(NewsAdapter newsAdapter, NewsHeaderItem newsHeaderItem) {
        this.adapter = newsAdapter;
        this.item = newsHeaderItem;
    }
}
