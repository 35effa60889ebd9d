/*
 * Action1 that, whatever value it receives, flags the stored news item as read and asks the
 * fragment's adapter to rebind the stored position. NewsAdapter then hides that row's new
 * indicator.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class MarkNewsReadAction implements Action1 {
    private final NewsFragment fragment;
    private final ItemHolder announcement;

    @Override
    public final void call(Object obj) {
        NewsFragment fragment = this.fragment;
        ItemHolder holder = this.announcement;
        // The position captured at construction is used; it is not looked up again in the current
        // list.
        int position = this.position;
        holder.read = true;
        // Setting read must come before notifyItemChanged, because the rebind reads the flag.
        fragment.adapter.notifyItemChanged(position);
    }

    public MarkNewsReadAction(NewsFragment fragment, ItemHolder announcement, int position) {
        this.fragment = fragment;
        this.announcement = announcement;
        this.position = position;
    }


    private final int position;

}
