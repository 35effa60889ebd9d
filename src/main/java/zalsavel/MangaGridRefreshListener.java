/*
 * View click handler bound to one grid fragment through the create factory; the clicked view is
 * not used, and all work happens in the fragment's own visibility and load methods.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridRefreshListener implements View.OnClickListener {

    private final BaseMangaGridFragment fragment;

    private MangaGridRefreshListener(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaGridRefreshListener create(BaseMangaGridFragment baseMangaGridFragment) {
        return new MangaGridRefreshListener(baseMangaGridFragment);
    }

    /**
     * Hides the empty, no-result and error views, then loads the data again.
     */
    @Override
    public final void onClick(View view) {
        // All three flags false hide the views before the reload starts.
        fragment.setContentVisibility(false, false, false);
        fragment.loadData();
    }
}
