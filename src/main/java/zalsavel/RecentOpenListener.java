/*
 * Snackbar action handler that keeps the activity and the recent entry captured when the snackbar
 * was built, and on click hands both to RecentMangaLauncher.launchReader.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;

final class RecentOpenListener implements View.OnClickListener
{
    private final BaseActivity activity;

    private final RecentManga manga;

    private RecentOpenListener(BaseActivity activity, RecentManga manga)
    {
        this.activity = activity;
        this.manga = manga;
    }

    public static RecentOpenListener create(BaseActivity activity, RecentManga manga)
    {
        return new RecentOpenListener(activity, manga);
    }

    @Override
    public final void onClick(View v)
    {
        RecentMangaLauncher.launchReader(activity, manga);
    }
}
