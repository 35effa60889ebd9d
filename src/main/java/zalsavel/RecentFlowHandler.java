/*
 * Checks whether a synced recent-reading entry is newer than what this device recorded and, if so,
 * offers to act on it. On any BaseActivity it shows a snackbar that opens the entry, and inside
 * PhotoViewer it shows a dialog that moves the reader to the synced chapter and page. Both entry
 * points first need the sync preference on and a permit from the shared syncThrottle. They then
 * chain Rx requests to the recent repository, each bound to the screen's lifecycle and run through
 * SchedulerTransformers. The nested callbacks compare read times and build the UI, and failures at
 * each stage go to small singleton handlers that call the log methods here.
 */
package zalsavel;

import android.support.design.widget.Snackbar;
import android.text.format.DateUtils;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;
import rx.Observable;
import android.support.v7.app.AlertDialog;

public final class RecentFlowHandler
{
    private static final ILogger log = Logger.getLogger();
    /**
     * One throttle shared by both entry points, so a call to either can make the other return
     * early until tryAcquire grants a permit again.
     */
    private static final TimedThrottle syncThrottle = new TimedThrottle("sync_recent", 30L);

    /**
     * Takes the first entry of the syncRecentMangas list and the first entry of
     * fetchRecentMangas(null, 20), and shows a snackbar for the synced entry when the fetched one
     * is missing or older.
     */
    public static void showRecentSnackbar(BaseActivity activity)
    {
        // The preference is checked first, so a throttle permit is only taken when sync is
        // enabled; either failure returns before any request is made.
        if (!AppPreferences.isSyncRecentReadManga() || !syncThrottle.tryAcquire())
            return;

        Observable<List<RecentManga>> localRecentsObservable = RepositoryManager.getInstance().getRecentRepository().syncRecentMangas();
        // The activity's bindToLifecycle transformer wraps the source before the scheduler
        // transformer does, and both are called directly on the Observable.
        localRecentsObservable = activity.<List<RecentManga>>bindToLifecycle().call(localRecentsObservable);
        SchedulerTransformers.<List<RecentManga>>applySchedulers().call(localRecentsObservable)
                .subscribe((List<RecentManga> localRecents) ->
                {
                    // A null or empty synced list ends the flow with no second request and no UI.
                    if (localRecents == null || localRecents.size() == 0)
                        return;

                    // Only index 0 is compared, and it is held final so the nested callback can
                    // read it after the second request finishes.
                    final RecentManga localRecent = localRecents.get(0);
                    Observable<List<RecentManga>> recentsObservable = RepositoryManager.getInstance().getRecentRepository().fetchRecentMangas(null, 20);
                    recentsObservable = activity.<List<RecentManga>>bindToLifecycle().call(recentsObservable);
                    SchedulerTransformers.<List<RecentManga>>applySchedulers().call(recentsObservable)
                            .subscribe((List<RecentManga> recentMangaList) ->
                            {
                                // A null or empty fetched list counts as no fetched entry, which
                                // always leads to the snackbar.
                                RecentManga recentManga = recentMangaList != null && recentMangaList.size() > 0
                                        ? recentMangaList.get(0) : null;
                                // Strictly older only: with a fetched read time of 1500 and a
                                // synced one of 2000 the snackbar shows, while equal times show
                                // nothing.
                                if (recentManga == null || recentManga.getReadTime() < localRecent.getReadTime())
                                {
                                    // The page is shown as getCurrentPage() + 1, so a stored page
                                    // 0 appears as 1, and the action hands the synced entry to
                                    // RecentOpenListener.
                                    Snackbar snackbar = activity.showSnackbar(
                                            activity.getString(R.string.sync_recent_manga_message, localRecent.getMangaName()
                                                    + ": " + localRecent.getChapName(), localRecent.getCurrentPage() + 1),
                                            activity.getString(R.string.action_open),
                                            RecentOpenListener.create(activity, localRecent),
                                            Snackbar.LENGTH_INDEFINITE);
                                    // When showSnackbar returns null, nothing is shown or
                                    // scheduled.
                                    if (snackbar != null)
                                    {
                                        snackbar.show();
                                        // Despite LENGTH_INDEFINITE, the snackbar is dismissed 10
                                        // × 1000 = 10000 ms later, but only if it reports shown
                                        // right after show() and contentView exists to post on.
                                        if (snackbar.isShown() && activity.contentView != null)
                                            activity.contentView.postDelayed(() -> BaseActivity.dismissSnackbar(snackbar),
                                                    10 * DateUtils.SECOND_IN_MILLIS);
                                    }
                                }
                            }, LocalRecentErrorHandler.getInstance());
                }, OtherDeviceErrorHandler.getInstance());
    }

    /**
     * Reached through LocalRecentErrorHandler, which is attached to the fetchRecentMangas request.
     */
    static void logLocalRecentError(Throwable throwable)
    {
        log.w("RecentFlowHandler", "Could not get local recent list", throwable);
    }

    /**
     * Reached through OtherDeviceErrorHandler, which is attached to the syncRecentMangas request
     * of showRecentSnackbar.
     */
    static void logOtherDeviceRecentError(Throwable throwable)
    {
        log.w("RecentFlowHandler", "Error occurred when getting recent list of other device", throwable);
    }

    /**
     * Reader counterpart: for each synced entry of the manga open in the viewer, it compares
     * against the stored entry from getRecentManga and offers to move when the stored one is
     * missing or older.
     */
    public static void showResumeDialog(PhotoViewer viewer)
    {
        if (!AppPreferences.isSyncRecentReadManga() || !syncThrottle.tryAcquire())
            return;

        // Both ids are read once, before any asynchronous call, so later comparisons use the
        // position the viewer had when the check began.
        final int currentChapterId = viewer.currentChapterId;
        final int currentMangaId = viewer.readerInfo.mangaId;

        Observable<List<RecentManga>> recentsObservable = RepositoryManager.getInstance().getRecentRepository().syncRecentMangas();
        recentsObservable = viewer.<List<RecentManga>>bindToLifecycle().call(recentsObservable);
        SchedulerTransformers.<List<RecentManga>>applySchedulers().call(recentsObservable)
                .subscribe((List<RecentManga> recentMangaList) ->
                {
                    if (recentMangaList == null || recentMangaList.size() <= 0)
                        return;

                    // Each entry whose manga id matches starts its own lookup and possible dialog,
                    // while entries for other manga are skipped.
                    for (RecentManga recentManga : recentMangaList)
                    {
                        if (recentManga.getMangaId() != currentMangaId)
                            continue;

                        Observable<RecentManga> localRecentObservable = RepositoryManager.getInstance().getRecentRepository().getRecentManga(currentMangaId);
                        localRecentObservable = viewer.<RecentManga>bindToLifecycle().call(localRecentObservable);
                        // A final copy lets the lambda below capture the loop's current entry.
                        final RecentManga finalRecentManga = recentManga;

                        SchedulerTransformers.<RecentManga>applySchedulers().call(localRecentObservable)
                                .subscribe((RecentManga localRecentManga) ->
                                {
                                    // Continues only when no stored entry exists or its read time
                                    // is strictly older: stored 1000 against synced 2000 goes on,
                                    // and equal times stop.
                                    if (!(localRecentManga == null || localRecentManga.getReadTime() < finalRecentManga.getReadTime()))
                                        return;

                                    // Same chapter as the one open, so the dialog offers only a
                                    // page jump, with the read time printed by Joda as an ISO-8601
                                    // date-time from epoch milliseconds.
                                    if (finalRecentManga.getChapId() == currentChapterId)
                                    {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(viewer, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        alertDialogBuilder.setTitle(R.string.sync_recent_reading_title);
                                        alertDialogBuilder.setMessage(viewer.getString(R.string.sync_recent_reading_same_chapter_message, finalRecentManga.getCurrentPage(), ISODateTimeFormat.dateTime().print(finalRecentManga.getReadTime())));
                                        alertDialogBuilder.setNegativeButton(android.R.string.cancel, DismissDialogListener.getInstance());
                                        // OK goes to RecentJumpListener, which reopens the
                                        // reader's current chapter at the synced page.
                                        alertDialogBuilder.setPositiveButton(android.R.string.ok, RecentJumpListener.create(viewer, finalRecentManga));
                                        alertDialogBuilder.show();
                                    }
                                    else
                                    {
                                        // Different chapter, so the message names the synced
                                        // chapter and uses Joda's locale short date-time style,
                                        // and OK opens that chapter through RecentResumeListener.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(viewer, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        alertDialogBuilder.setTitle(R.string.sync_recent_reading_title);
                                        alertDialogBuilder.setMessage(viewer.getString(R.string.sync_recent_reading_message, finalRecentManga.getChapName(), finalRecentManga.getCurrentPage(), DateTimeFormat.shortDateTime().print(finalRecentManga.getReadTime())));
                                        alertDialogBuilder.setNegativeButton(android.R.string.cancel, DialogDismissListener.getInstance());
                                        alertDialogBuilder.setPositiveButton(android.R.string.ok, RecentResumeListener.create(viewer, finalRecentManga));
                                        alertDialogBuilder.show();
                                    }
                                }, LoadDataErrorHandler.getInstance());
                    }
                }, ViewerRecentErrorHandler.getInstance());
    }

    /**
     * Reached through ViewerRecentErrorHandler when the syncRecentMangas request of
     * showResumeDialog fails.
     */
    static void logViewerRecentError(Throwable throwable)
    {
        log.w("RecentFlowHandler", "Error occurred when getting recent list of other device", throwable);
    }

    /**
     * The only log method here at error level, reached through LoadDataErrorHandler when the
     * per-manga lookup fails.
     */
    static void logLoadDataError(Throwable throwable)
    {
        log.e("RecentFlowHandler", "Load data error", throwable);
    }
}
