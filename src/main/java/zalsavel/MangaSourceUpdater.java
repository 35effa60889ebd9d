/*
 * Compares the installed manga sources with the full source list and tells the user what changed.
 * updateSources, gated by a named TimedThrottle, loads the installed list first and, inside that
 * callback, all sources. Both loads are bound to the activity lifecycle and run through the
 * background transformer. notifySourceChanges sorts each current source against the old list by id
 * and shows a dialog for each non-empty group. It sends the user to SelectSourceToStartActivity
 * when the source saved in MangaListPreferences was disabled or removed. Load failures are only
 * logged, through RetrieveSourcesErrorHandler and UpdateSourcesErrorHandler.
 */
package zalsavel;

import android.content.Intent;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public final class MangaSourceUpdater {
    private static final TimedThrottle updateThrottle = new TimedThrottle("update_sources", 3600L);
    private static final TagLogger LOG = TagLogger.builder().tag("UpdateSourceHelper").build();

    public static void updateSources(final MainActivity activity) {
        // When the throttle refuses, the method returns before any repository call, so calls made
        // inside the throttle window neither query nor show dialogs.
        if (!updateThrottle.tryAcquire()){
            return;
        }
        final MangaSourceService sourceService = RepositoryManager.getInstance().getSourceRepository();
        Observable<List<MangaSource>> installedSourcesObservable = sourceService.getInstalledSources();
        installedSourcesObservable = (Observable<List<MangaSource>>)activity.<List<MangaSource>>bindToLifecycle().call(installedSourcesObservable);
        ((Observable) SchedulerTransformers.<List<MangaSource>>background().call(installedSourcesObservable)).subscribe(new Action1<List<MangaSource>>() {
            // The all-sources request starts only after the installed list arrives, so both lists
            // are at hand in the inner callback. If the first load fails, the second never runs.
            public void call(List<MangaSource> installedSources) {
                Observable<List<MangaSource>> sourceObservable = sourceService.getAllSources();
                sourceObservable = (Observable<List<MangaSource>>)activity.<List<MangaSource>>bindToLifecycle().call(sourceObservable);
                ((Observable)SchedulerTransformers.<List<MangaSource>>background().call(sourceObservable)).subscribe(new Action1<List<MangaSource>>() {
                    public void call(List<MangaSource> sources) {
                        // If either list is null, the comparison is skipped entirely: no dialogs
                        // and no redirect.
                        if (installedSources != null && sources != null) {
                            MangaSourceUpdater.LOG.info("There are " + sources.size() + " manga sources.", new Object[0]);
                            MangaSourceUpdater.notifySourceChanges(activity, installedSources, sources);
                        }
                    }
                }, UpdateSourcesErrorHandler.getInstance());
            }
        }, RetrieveSourcesErrorHandler.getInstance());
    }

    /**
     * Reached through UpdateSourcesErrorHandler when the all-sources load fails; logs only.
     */
    static void onUpdateError(Throwable e) {
        LOG.error(e, "Could not update manga sources");
    }

    /**
     * Reached through RetrieveSourcesErrorHandler when the installed-sources load fails; logs
     * only.
     */
    static void onRetrieveError(Throwable e) {
        LOG.error(e, "Could not retrieve manga sources");
    }

    /**
     * oldSources is the installed list and sources the full list. Each source is matched to an old
     * entry by id with a linear scan, so the cost grows with the product of the two sizes. Entries
     * found only in oldSources are not reported.
     */
    private static void notifySourceChanges(BaseActivity activity, List<MangaSource> oldSources, List<MangaSource> sources) {
        ArrayList<MangaSource> newlyAddedSources = new ArrayList();
        ArrayList<MangaSource> removedSources = new ArrayList();
        ArrayList<MangaSource> newlyDisabledSources = new ArrayList();
        ArrayList<MangaSource> newlyEnabledSources = new ArrayList();
        for (MangaSource source : sources) {
            MangaSource oldSource = null;
            for (MangaSource item : oldSources) {
                if (item.getId() == source.getId()) {
                    oldSource = item;
                    break;
                }
            }
            // A source missing from the old list counts as added whatever its status. A source
            // already present counts only if its status changed, and a new status other than
            // DISABLED, ENABLED or REMOVED goes into no list.
            if (oldSource == null) {
                newlyAddedSources.add(source);
            } else if (!oldSource.getStatus().equals(source.getStatus())) {
                if (source.getStatus().equals(MangaSourceStatus.DISABLED)) {
                    newlyDisabledSources.add(source);
                } else if (source.getStatus().equals(MangaSourceStatus.ENABLED)) {
                    newlyEnabledSources.add(source);
                } else if (source.getStatus().equals(MangaSourceStatus.REMOVED)) {
                    removedSources.add(source);
                }
            }
        }

        // Tell the user about added, disabled, enabled and removed sources.
        String positive;
        // Dialogs are requested in the order added, disabled, enabled, removed. A single entry
        // uses the message naming that source; several entries use the list string built by
        // joinSourceNames.
        if (newlyAddedSources.size() > 0) {
            if (newlyAddedSources.size() == 1) {
                activity.showDialog(activity.getString(R.string.source_added_title), activity.getString(R.string.source_added_message, new Object[]{((MangaSource) newlyAddedSources.get(0)).getSourceName()}), true, null);
            } else {
                positive = activity.getString(R.string.sources_added_list, new Object[]{joinSourceNames(newlyAddedSources)});
                activity.showDialog(activity.getString(R.string.source_added_title), positive, true, null);
            }
        }

        if (newlyDisabledSources.size() > 0) {
            if (newlyDisabledSources.size() == 1) {
                activity.showDialog(activity.getString(R.string.source_disabled_title), activity.getString(R.string.source_disabled_message, new Object[]{((MangaSource) newlyDisabledSources.get(0)).getSourceName()}), true, null);
            } else {
                positive = activity.getString(R.string.sources_disabled_list, new Object[]{joinSourceNames(newlyDisabledSources)});
                activity.showDialog(activity.getString(R.string.source_disabled_title), positive, true, null);
            }
        }

        if (newlyEnabledSources.size() > 0) {
            if (newlyEnabledSources.size() == 1) {
                activity.showDialog(activity.getString(R.string.source_enabled_title), activity.getString(R.string.source_enabled_message, new Object[]{((MangaSource) newlyEnabledSources.get(0)).getSourceName()}), true, null);
            } else {
                positive = activity.getString(R.string.sources_enabled_list, new Object[]{joinSourceNames(newlyEnabledSources)});
                activity.showDialog(activity.getString(R.string.source_added_title), positive, true, null);
            }
        }

        if (removedSources.size() > 0) {
            if (removedSources.size() == 1) {
                activity.showDialog(activity.getString(R.string.source_removed_title), activity.getString(R.string.source_removed_message, new Object[]{((MangaSource) removedSources.get(0)).getSourceName()}), true, null);
            } else {
                positive = activity.getString(R.string.sources_removed_list, new Object[]{joinSourceNames(removedSources)});
                activity.showDialog(activity.getString(R.string.source_removed_title), positive, true, null);
            }
        }

        // The saved source id is checked only against the removed and newly disabled lists, so a
        // newly added or enabled current source causes no redirect.
        int sourceId = MangaListPreferences.getMangaSource();
        // Stays true unless one of the loops below finds the saved id; false is what triggers the
        // redirect.
        boolean redirectToChooseSource = true;

        Iterator iterator;
        MangaSource source;
        for (iterator = removedSources.iterator(); iterator.hasNext(); ) {
            source = (MangaSource) iterator.next();
            if (source.getId() == sourceId) {
                redirectToChooseSource = false;
                break;
            }
        }

        for (iterator = newlyDisabledSources.iterator(); iterator.hasNext(); ) {
            source = (MangaSource) iterator.next();
            if (source.getId() == sourceId) {
                redirectToChooseSource = false;
                break;
            }
        }

        // The current source was removed or disabled: let the user pick another one.
        if (!redirectToChooseSource) {
            // NEW_TASK and CLEAR_TOP are added to the intent, and finishing the current activity
            // afterwards leaves the source picker in front.
            Intent intent = new Intent(activity, SelectSourceToStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Called only with two or more entries. Each name is followed by ", " and the last two
     * characters are then removed, so names A and B give "A, B, " and then "A, B".
     */
    private static String joinSourceNames(ArrayList<MangaSource> pendingSources) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = pendingSources.iterator();
        while (iterator.hasNext()) {
            sb.append(((MangaSource) iterator.next()).getSourceName()).append(", ");
        }
        sb.delete(sb.length() - 2, sb.length());
        return sb.toString();
    }

}
