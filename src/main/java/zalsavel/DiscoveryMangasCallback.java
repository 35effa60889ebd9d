/*
 * Fills the discovery page from a list of mangas delivered by an Rx stream. It stores the list on
 * the page, starts an ImageLoadTask for each of the first six or fewer, sets visibility on image
 * slots with no manga, updates the count text and refreshes the page. The page must provide at
 * least six image views.
 */
package zalsavel;

import android.widget.ImageView;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import com.zalsavel.mangarock.android.lib.viewer.ImageLoadTask;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.List;
import rx.functions.Action1;

public final class DiscoveryMangasCallback implements Action1 {
    private final MDPhotoViewerDiscoveryPage page;

    public DiscoveryMangasCallback(MDPhotoViewerDiscoveryPage mDPhotoViewerDiscoveryPage) {
        this.page = mDPhotoViewerDiscoveryPage;
    }

    @Override
    public final void call(Object response) {
        MDPhotoViewerDiscoveryPage page = this.page;
        List mangas = (List) response;
        MDPhotoViewerDiscoveryPage.LOG.debug("mangas = %s", Integer.valueOf(mangas.size()));
        page.mangas = mangas;
        // Caps the shown count at six. For example, 9 mangas give total 6 and 4 mangas give total
        // 4.
        int total = page.mangas.size() < 6 ? page.mangas.size() : 6;
        for (int i = 0; i < total; i++) {
            Manga manga = (Manga) mangas.get(i);
            MDPhotoViewerDiscoveryPage.LOG.debug("process: %s, %s, %s", Integer.valueOf(i), manga.getName(), AppUtils.getText(manga.getSource().getId(), manga.getId()));
            // Built from the manga's source id and its own id; the same key goes to the task
            // constructor and to execute.
            String key = AppUtils.getText(manga.getSource().getId(), manga.getId());
            PhotoViewer viewer = page.controller.viewer;
            ImageView view = page.mImageViews.get(i);
            new ImageLoadTask(page, view, viewer, key).execute(new String[]{key});
        }
        // Starts at the list size, so with 4 mangas slots 4 and 5 change. With six or more mangas
        // the loop runs zero times.
        for (int i2 = mangas.size(); i2 < 6; i2++) {
            page.mImageViews.get(i2).setVisibility(8);
        }
        // For example, 9 mangas show "+3"; six or fewer change the counter's visibility instead of
        // setting text.
        if (page.mangas.size() > total) {
            page.mTxtCount.setText("+" + (mangas.size() - total));
        } else {
            page.mTxtCount.setVisibility(8);
        }
        page.refresh();
    }
}
