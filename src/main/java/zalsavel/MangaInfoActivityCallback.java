package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

/**
 * Callback that ignores its argument and refreshes the activity on every call.
 */
public final class MangaInfoActivityCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    public MangaInfoActivityCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.refresh();
    }
}
