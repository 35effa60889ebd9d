package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Callback that ignores its argument and refreshes the activity on every accept.
 */
public final class MangaInfoActivityCallback implements Callback {
    private final BaseMangaInfoActivity activity;

    public MangaInfoActivityCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        activity.refresh();
    }
}
