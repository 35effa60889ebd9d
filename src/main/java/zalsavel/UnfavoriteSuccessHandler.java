/*
 * RxJava success callback that does not read the emitted Boolean. It delegates all UI work to
 * MangaDialogs.onUnfavorited with the activity it holds.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

import rx.functions.Action1;

/**
 * Result of removing the shown manga from the favourites: the progress closes and the info screen
 * finishes with result 100, so the favourites list reloads.
 */
final class UnfavoriteSuccessHandler implements Action1<Boolean> {
    private final BaseActivity activity;

    UnfavoriteSuccessHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean removed) {
        MangaDialogs.onUnfavorited(activity);
    }
}
