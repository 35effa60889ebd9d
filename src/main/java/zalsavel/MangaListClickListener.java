/*
 * View click handler that ignores the view and calls refresh on the list fragment captured by
 * create.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListClickListener implements View.OnClickListener {

    private final BaseMangaListFragment fragment;

    private MangaListClickListener(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaListClickListener create(BaseMangaListFragment fragment) {
        return new MangaListClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        fragment.refresh();
    }
}
