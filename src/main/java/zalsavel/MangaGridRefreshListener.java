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
     * Calls load with all flags false, then updates the view, so the view is updated after load
     * returns.
     */
    @Override
    public final void onClick(View view) {
        fragment.load(false, false, false);
        fragment.updateView();
    }
}
