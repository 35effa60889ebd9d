/*
 * Action1 that receives the built row list, installs a new NewsAdapter over it on the fragment and
 * switches the screen from loading to content. After that it opens any news id the fragment was
 * waiting to show.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;
import rx.functions.Action1;

public final class NewsListConsumer implements Action1 {
    private final NewsFragment fragment;

    @Override
    public final void call(Object obj) {
        NewsFragment fragment = this.fragment;
        List items = (List) obj;
        // A new adapter is created for each list received, replacing the previous one.
        fragment.adapter = new NewsAdapter(items);
        // The fragment becomes the trash-click listener, which deletable header rows call through
        // HeaderTrashCallback.
        fragment.adapter.listener = fragment;
        fragment.mRecyclerView.setAdapter(fragment.adapter);
        // 8 is View.GONE; the progress bar and the empty container are both removed from the
        // layout.
        fragment.mProgressBar.setVisibility(8);
        fragment.mSwipeRefreshLayout.setRefreshing(false);
        fragment.mEmptyContainer.setVisibility(8);
        // The pending id is opened only after the adapter exists, and it is cleared so it opens
        // only once.
        if (!TextUtils.isEmpty(fragment.pendingPid)) {
            fragment.openNewsById(fragment.pendingPid);
            fragment.pendingPid = null;
        }
    }

    public NewsListConsumer(NewsFragment fragment) {
        this.fragment = fragment;
    }
}
