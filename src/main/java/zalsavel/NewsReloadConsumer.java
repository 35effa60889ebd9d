package zalsavel;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

public final class NewsReloadConsumer implements Ht {
    private final NewsFragment fragment;

    /**
     * The received value is ignored. Every call reloads through loadNews(false).
     */
    @Override
    public final void ॱ(Object obj) {
        this.fragment.loadNews(false);
    }

    public NewsReloadConsumer(NewsFragment fragment) {
        this.fragment = fragment;
    }
}
