package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Click listener that asks the fragment's listener to refresh. The listener must be set or this
 * throws.
 */
public final class MangaInfoClickListener2 implements View.OnClickListener {
    private final MangaInfoFragment fragment;

    private MangaInfoClickListener2(MangaInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaInfoClickListener2 of(MangaInfoFragment fragment) {
        return new MangaInfoClickListener2(fragment);
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.onRefresh();
    }
}
