package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Callback that ignores its argument and reloads the activity on every accept.
 */
public final class MangaInfoActionCallback implements Callback {
    private final BaseMangaInfoActivity activity;

    public MangaInfoActionCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        activity.reload();
    }
}
