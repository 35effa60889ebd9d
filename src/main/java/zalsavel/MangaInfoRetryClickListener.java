/*
 * View click listener that makes a MangaInfoFragment refresh through its listener field.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Click listener that asks the fragment's listener to refresh. The listener must be set or this
 * throws.
 */
public final class MangaInfoRetryClickListener implements View.OnClickListener {
    private final MangaInfoFragment fragment;

    private MangaInfoRetryClickListener(MangaInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaInfoRetryClickListener of(MangaInfoFragment fragment) {
        return new MangaInfoRetryClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        // The field is read at click time, not at construction, so a listener set or replaced
        // later is the one that gets called.
        fragment.listener.onRefresh();
    }
}
