/*
 * Fills the related-mangas section from an emitted list. Up to maxItems entries are added, the
 * remaining slots are padded with null items, and the more button is shown only when the list
 * reaches maxItems. A null or empty list hides the section.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import java.util.List;
import rx.functions.Action1;

public final class RelatedMangasLoadCallback implements Action1 {
    private final MangaInfoFragment fragment;
    private final int maxItems;

    public RelatedMangasLoadCallback(MangaInfoFragment fragment, int maxItems) {
        this.fragment = fragment;
        this.maxItems = maxItems;
    }

    @Override
    public final void call(Object obj) {
        MangaInfoFragment fragment = this.fragment;
        int maxItems = this.maxItems;
        List<Manga> result = (List<Manga>)obj;
        if (result != null && result.size() > 0) {
            fragment.mRelatedMangasContainer.setVisibility(View.VISIBLE);
            // Old item views are cleared first so that repeated results replace the list instead
            // of adding to it.
            fragment.mRelatedItemContainer.removeAllViews();
            for (int i = 0; i < maxItems && i < result.size(); i++) {
                fragment.addRelatedItem(result.get(i));
            }
            // With maxItems 4 and 3 results, this adds 3 items and 1 null placeholder and hides
            // the more button. With 6 results it adds 4 items and shows the button.
            if (result.size() < maxItems) {
                for (int i = result.size(); i < maxItems; i++) {
                    fragment.addRelatedItem(null);
                }
                fragment.mBtnRelatedMore.setVisibility(View.GONE);
            } else {
                fragment.mBtnRelatedMore.setVisibility(View.VISIBLE);
            }
            fragment.mRelatedMangasContainer.setVisibility(View.VISIBLE);
            return;
        }
        fragment.mRelatedMangasContainer.setVisibility(View.GONE);
    }
}
