/*
 * Click listener that ignores which view was clicked and forwards every click to the manga info
 * activity's onViewClicked; instances are made only through create.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class MangaInfoClickListener implements View.OnClickListener {

    private final BaseMangaInfoActivity activity;

    @Override
    public void onClick(final View view) {
        this.activity.onViewClicked();
    }

    private MangaInfoClickListener(final BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static MangaInfoClickListener create(final BaseMangaInfoActivity activity) {
        return new MangaInfoClickListener(activity);
    }
}
