/*
 * View click handler that ignores the clicked view and tells the grid fragment passed to create to
 * reset its search.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridClickListener implements View.OnClickListener {

    /**
     * The one fragment this listener acts on, fixed at creation.
     */
    private final BaseMangaGridFragment fragment;

    private MangaGridClickListener(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaGridClickListener create(BaseMangaGridFragment baseMangaGridFragment) {
        return new MangaGridClickListener(baseMangaGridFragment);
    }

    @Override
    public final void onClick(View view) {
        fragment.resetSearch();
    }
}
