package zalsavel;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;


/**
 * Marks the news message as read, then redraws its row. The position is fixed when the listener is
 * built and is not looked up again later.
 */
public final class NewsItemChangeListener implements Action1 {
    private final NewsFragment fragment;
    private final ItemHolder holder;
    private final int position;

    @Override
    public final void call(Object obj) {
        NewsFragment fragment = this.fragment;
        ItemHolder itemHolder = this.holder;
        int i = this.position;
        // The flag is set before notifyItemChanged so that the rebind this triggers already sees
        // read as true.
        itemHolder.read = true;
        fragment.adapter.notifyItemChanged(i);
    }

    public NewsItemChangeListener(NewsFragment fragment, ItemHolder itemHolder, int i) {
        this.fragment = fragment;
        this.holder = itemHolder;
        this.position = i;
    }
}
