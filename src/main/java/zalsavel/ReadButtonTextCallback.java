/*
 * Sets the manga info read button's label from the emitted recent-reading record. A null record
 * gives the start-reading text and any record gives the continue-reading text.
 */
package zalsavel;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class ReadButtonTextCallback implements Action1 {
    private final MangaInfoFragment fragment;

    public ReadButtonTextCallback(MangaInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object obj) {
        MangaInfoFragment fragment = this.fragment;
        RecentManga recentManga = (RecentManga)obj;
        // Nothing happens when the button view is not bound.
        if (fragment.mBtnRead != null) {
            fragment.mBtnRead.setText(recentManga == null ? R.string.manga_info_btn_start_reading : R.string.manga_info_btn_continue_reading);
        }
    }
}
