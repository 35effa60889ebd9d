package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

/**
 * Callback that ignores its argument and reloads the activity on every call.
 */
public final class MangaInfoActionCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    public MangaInfoActionCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.reload();
    }
}
