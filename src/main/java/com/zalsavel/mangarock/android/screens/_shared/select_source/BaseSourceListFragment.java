/*
 * Shows manga sources grouped by language in a pull-to-refresh RecyclerView, and leaves the
 * concrete adapter to subclasses through createAdapter. onActivityCreated starts the first load,
 * which asks the source repository for sources grouped by language. Each stream is passed through
 * the lifecycle transformer and then the scheduler transformer before subscribing. Load results go
 * to SourceListResultHandler and load errors go to showError; a swipe refresh instead fetches all
 * sources through SourceListRefresher. buildSourceItems is a static step that turns a
 * language-to-sources map into a flat list of header, source and spacer rows and emits it to a
 * subscriber.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;
import zalsavel.AppPreferences;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import zalsavel.SourceGroup;
import zalsavel.SourceItem;
import zalsavel.SourceListClickListener;
import zalsavel.SourceListItem;
import zalsavel.SourceListRefresher;
import zalsavel.SourceListResultHandler;
import rx.Subscriber;
import zalsavel.SpacerItem;
import zalsavel.MangaListPreferences;
import zalsavel.ItemAdapter;
import zalsavel.StringHelper;
import zalsavel.R;

public abstract class BaseSourceListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.source_list_no_connection)
    protected ViewGroup mNoConnectionContainer;
    @Bind(R.id.progress)
    protected ProgressBar mLoading;

    /**
     * Built by the subclass in showSources; it stays null until showSources first runs.
     */
    protected ItemAdapter<SourceListItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The false argument leaves the view unattached, because the fragment framework attaches
        // the returned view itself.
        View v = inflater.inflate(R.layout.source_list, container, false);
        // Must run before any bound field is touched below, since it fills all four @Bind fields.
        ButterKnife.bind(this, v);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lets the shared pool keep up to 12 recycled views of view type -2, instead of the pool's
        // default limit.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(-2, 12);
        // The retry button sits inside the no-connection container, so that container must contain
        // button_retry_connection or this line fails.
        mNoConnectionContainer.findViewById(R.id.button_retry_connection).setOnClickListener(SourceListClickListener.create(this));
        // The pull distance comes from a dimension resource and is truncated to whole pixels by
        // the int cast.
        mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return v;
    }

    /**
     * Starts a new load and hides the no-connection message. If that load fails while offline
     * again, showError makes the message visible again.
     */
    public final void retry() {
        loadSources();
        mNoConnectionContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has bound mLoading, which loadSources uses
        // at once.
        loadSources();
    }

    @Override
    public final void onRefresh() {
        // Unlike loadSources, this fetches the ungrouped list of all sources. On error it only
        // logs and stops the refresh spinner; the no-connection view is not shown.
        Observable observable = RepositoryManager.getInstance().getSourceRepository().getAllSources();
        // The transformers are applied by hand through call: first the lifecycle binding, then the
        // scheduler setup.
        observable = (Observable) bindToLifecycle().call(observable);
        observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
        observable.subscribe(new SourceListRefresher(this), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.w("BaseSourceListFragment", "Could not refresh sources", throwable);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void loadSources() {
        // The spinner is shown before subscribing, and is hidden again by showSources or
        // showError.
        mLoading.setVisibility(View.VISIBLE);
        Observable observable = RepositoryManager.getInstance().getSourceRepository().getSourcesGroupedByLanguage();
        observable = (Observable) bindToLifecycle().call(observable);
        observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
        final BaseSourceListFragment context = this;
        observable.subscribe(new SourceListResultHandler(this), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                context.showError(throwable);
            }
        });
    }

    /**
     * Picks the selected source id: the saved preference, or, when that is negative, the id of the
     * first source. For example, a preference of -1 with sources [id 7, id 3] gives 7, while -1
     * with null or empty sources passes -1 to createAdapter.
     */
    public final void showSources(List<MangaSource> sources, List<SourceListItem> data) {
        int sourceId = MangaListPreferences.getMangaSource();
        if (sourceId < 0 && sources != null && sources.size() > 0) {
            sourceId = sources.get(0).getId();
        }

        adapter = createAdapter(data, sourceId);
        mRecyclerView.setAdapter(adapter);
        mLoading.setVisibility(View.GONE);
        // Clears any swipe-refresh indicator as well as the loading spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected abstract ItemAdapter<SourceListItem> createAdapter(List<SourceListItem> data, int selectedSourceId);

    /**
     * Logs the error and hides the spinner. The retry container appears only for a connection
     * state other than 1; in any other case the screen stays as it was.
     */
    private void showError(Throwable throwable) {
        logger.e("BaseSourceListFragment", throwable.getMessage(), throwable);
        mLoading.setVisibility(View.GONE);
        if (NetworkStatus.getConnectionState(false, false) != 1) {
            mNoConnectionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders languages so that those of recommended sources come first, in the order they appear,
     * then the app language, then the rest alphabetically. For each language it adds a header, the
     * listable sources and a spacer. It calls onNext once with the whole list, then onCompleted.
     */
    public static void buildSourceItems(Map<String, List<MangaSource>> sourceMap, List<MangaSource> recommended,
                                        Subscriber subscriber) {
        Set<String> languageKeys = sourceMap.keySet();
        List<String> languages = new ArrayList<String>(languageKeys);
        ArrayList<String> preferredLanguages = new ArrayList<String>();

        // Duplicates are kept. The comparator's indexOf finds the first occurrence, so later
        // repeats change nothing.
        if (recommended != null) {
            for (MangaSource source : recommended) {
                preferredLanguages.add(source.getLanguage());
            }
        }

        String localLang = AppPreferences.getAppLanguage();
        // The app language is appended only if absent. Example: recommended languages [ja, en],
        // app language fr and map keys {de, en, fr, ja} sort to ja, en, fr, de.
        if (!preferredLanguages.contains(localLang)) {
            preferredLanguages.add(localLang);
        }

        Collections.sort(languages, new LanguageComparator(preferredLanguages));

        List<SourceListItem> items = new ArrayList<SourceListItem>();

        for (String language : languages) {

            // Two keys are mapped to bare language codes before building the Locale; the group
            // still keeps the original key.
            String iso639Lang = language.equals("pt-br") ? "pt" :
                    language.equals("zh-cn") ? "zh" : language;
            Locale locale = new Locale(iso639Lang);

            // The name is rendered in the language itself, using that same locale for display.
            String languageName = locale.getDisplayLanguage(locale);
            languageName = StringHelper.capitalize(languageName, null);

            // Show sources of this language
            SourceGroup group = new SourceGroup(language, languageName);
            List<SourceItem> sourceItems = new ArrayList<SourceItem>();
            int recommendedCount = 0;

            // Every key must map to a non-null list, or the loop below throws.
            List<MangaSource> sources = sourceMap.get(language);
            for (MangaSource source : sources) {
                MangaSourceStatus status = source.getStatus();
                // Sources in any other status are left out of the list entirely.
                if (status.equals(MangaSourceStatus.ENABLED) || status.equals(MangaSourceStatus.DISABLED)) {
                    // add enabled or disabled source to list
                    SourceItem item = new SourceItem(source.getId(), source.getSourceName(),
                            source.getDescription(), source.getStatus(), source.isRecommended());
                    item.group = group;
                    // Recommended sources go first, in their original order
                    if (source.isRecommended()) {
                        // recommendedCount is the insert position. Example: inputs A, R1, B, R2 (R
                        // meaning recommended) become R1, R2, A, B.
                        sourceItems.add(recommendedCount++, item);
                    } else {
                        sourceItems.add(item);
                    }
                }
            }
            // Languages with no listable source get no header and no spacer. group.sources is the
            // same list instance whose items are added as rows.
            if (sourceItems.size() > 0) {
                items.add(group);
                items.addAll(sourceItems);
                group.sources = sourceItems;
                items.add(new SpacerItem());
            }
        }
        subscriber.onNext(items);
        subscriber.onCompleted();
    }

    /**
     * Ranks languages found in the preferred list by their index there, ahead of all others, and
     * orders the rest with String.compareTo. It uses raw types, so every element must be a String
     * or the cast throws.
     */
    private static final class LanguageComparator implements Comparator {

        private List<String> preferredLanguages;

        public LanguageComparator(ArrayList list) {
            preferredLanguages = list;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            String lang1 = (String) o1;
            String lang2 = (String) o2;
            if (preferredLanguages.contains(lang1) && preferredLanguages.contains(lang2)) {
                // Both indices are small non-negative list positions, so their difference cannot
                // overflow.
                return preferredLanguages.indexOf(lang1) - preferredLanguages.indexOf(lang2);
            }

            if (preferredLanguages.contains(lang1)) {
                return -1;
            }

            if (preferredLanguages.contains(lang2)) {
                return 1;
            }

            return lang1.compareTo(lang2);
        }

    }

    /**
     * Both static methods only forward to the private showError, which lets code outside this
     * class report failures.
     */
    public static void reportRefreshError(BaseSourceListFragment fragment, Throwable e) {
        fragment.showError(e);
    }

    public static void reportLoadError(BaseSourceListFragment fragment, Throwable e) {
        fragment.showError(e);
    }

}
