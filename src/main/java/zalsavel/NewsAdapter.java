/*
 * RecyclerView adapter for the news screen, over one flat list that mixes section headers and
 * entries. getItemViewType maps ItemHolder to type 1 and anything else to 0, and
 * onCreateViewHolder and onBindViewHolder use those same numbers to choose the layout and the
 * holder cast. Deletable header rows get a HeaderTrashCallback that reads this adapter's listener
 * field when clicked, so changing the listener affects rows that are already bound.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens.news.holders.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens.news.holders.NewsViewHolder;

import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and replaceable; each count, type and bind call reads it directly, so changing it
     * without a notify leaves the view stale.
     */
    public List<NewsItem> items;
    /**
     * Receives trash clicks from header rows; it may be null, and HeaderTrashCallback checks for
     * that.
     */
    OnTrashClickListener listener;

    public interface OnTrashClickListener {
        void onTrashClick(NewsHeaderItem item);
    }

    public NewsAdapter(List<NewsItem> items) {
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Type 0 is a header and type 1 a news entry, matching getItemViewType.
            case 0:
                View headerView = View.inflate(parent.getContext(), R.layout.news_header_item, null);
                return new HeaderViewHolder(headerView);
            case 1:
                View newsView = View.inflate(parent.getContext(), R.layout.news_item, null);
                return new NewsViewHolder(newsView);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                NewsHeaderItem headerItem = (NewsHeaderItem) items.get(position);
                headerViewHolder.mTextView.setText(headerItem.title);
                // The trash button is shown only on deletable headers; GONE also removes its space
                // from the layout.
                headerViewHolder.mTrashButton.setVisibility(headerItem.deletable ? View.VISIBLE : View.GONE);
                if (headerItem.deletable) {
                    // Non-deletable headers get a null listener, so a recycled holder does not
                    // keep a callback from its previous item.
                    headerViewHolder.listener = new HeaderTrashCallback(this, headerItem);
                } else {
                    headerViewHolder.listener = null;
                }
                return;
            case 1:
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                ItemHolder itemHolder = (ItemHolder) items.get(position);
                newsViewHolder.mTitleTextView.setText(itemHolder.title);
                newsViewHolder.mBodyTextView.setText(itemHolder.body);
                // INVISIBLE keeps the indicator's space, so read and unread rows keep the same
                // layout width.
                newsViewHolder.mNewIndicator.setVisibility(itemHolder.read ? View.INVISIBLE : View.VISIBLE);
                // The last entry of a section shows the section divider in place of the item
                // divider; both are set each time because holders are reused.
                if (itemHolder.lastInSection) {
                    newsViewHolder.mItemDivider.setVisibility(View.GONE);
                    newsViewHolder.mSectionDivider.setVisibility(View.VISIBLE);
                    return;
                } else {
                    newsViewHolder.mItemDivider.setVisibility(View.VISIBLE);
                    newsViewHolder.mSectionDivider.setVisibility(View.GONE);
                    return;
                }
            default:
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every entry built as ItemHolder is type 1 and everything else, headers included, is type
        // 0.
        return items.get(position) instanceof ItemHolder ? 1 : 0;
    }

    /**
     * Linear search over ItemHolder entries by id, skipping headers; it returns the first match,
     * or -1 when nothing matches or items is null.
     */
    public final int findPositionById(String itemId) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                NewsItem item = items.get(i);
                // Calling equals on the stored id means an entry with a null id throws
                // NullPointerException when reached.
                if ((item instanceof ItemHolder) && ((ItemHolder) item).id.equals(itemId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
