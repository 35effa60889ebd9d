/*
 * RxJava callback bound to one manga id. Whatever value it receives, it opens
 * CatalogMangaInfoActivity through the transaction list activity's launchActivity helper.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import rx.functions.Action1;

final class CatalogMangaInfoLauncher implements Action1 {
    
    private final BaseRockTransactionListActivity activity;
    private final int mangaId;

    CatalogMangaInfoLauncher(BaseRockTransactionListActivity activity, int mangaId) {
        this.activity = activity;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object x) {
        // The arguments after the class alternate as key and value: manga_id gets the bound id,
        // show_new_indicator gets true and current_tab gets 1.
        activity.launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", mangaId, "show_new_indicator", true, "current_tab", 1);
    }
}
