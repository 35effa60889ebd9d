/*
 * Action1 that ignores the value it receives and calls loadNews(false) on the stored fragment, so
 * each emission starts a news reload.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsReloadConsumer implements Action1 {
    private final NewsFragment fragment;

    @Override
    public final void call(Object obj) {
        this.fragment.loadNews(false);
    }

    public NewsReloadConsumer(NewsFragment fragment) {
        this.fragment = fragment;
    }
}
