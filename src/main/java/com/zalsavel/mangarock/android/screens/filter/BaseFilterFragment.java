/*
 * A filter screen with a RecyclerView that shows manga sources and their categories through an
 * adapter each subclass supplies. When the view is created, it loads the enabled sources, selects
 * the first one and lays its categories out in rows that fit the screen width. Choosing a source
 * runs the same layout and stores the choice in the source repository. Category selections are
 * written to MangaListPreferences on pause. They are cleared when the source picker reports a
 * change or when a new source is stored. Every load is bound to the lifecycle and run through the
 * shared scheduler transformers.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zalsavel.genrebtn.GenreTextButton;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.filter.adapter.NormalHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zalsavel.MangaListPreferences;
import rx.functions.Action1;
import zalsavel.CategoryLayouter;
import zalsavel.CategoryListSubscriber;
import zalsavel.FilterAdapter;
import zalsavel.FilterErrorDisplay;
import zalsavel.FragmentResetAction;
import zalsavel.CategoryItem;
import zalsavel.LogUtils;
import rx.Observable;
import zalsavel.SchedulerTransformers;

import rx.schedulers.Schedulers;

public abstract class BaseFilterFragment
        extends BaseFragment
        implements NormalHolder.FilterCallback {
    private RecyclerView recyclerView;
    /**
     * Stays null until onCreateView runs. The loadSources subscriber writes source data and items
     * into it, and onPause reads the items back.
     */
    public FilterAdapter adapter;

    /**
     * Called on every onCreateView. The adapter it returns carries the initial filter state.
     */
    protected abstract FilterAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView =
                inflater.inflate(R.layout.fragment_ap_mangas_filter, container, false);
        recyclerView = ButterKnife.findById(rootView, R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.getRecycledViewPool().setMaxRecycledViews(
                2, 20
        );
        recyclerView.getRecycledViewPool().setMaxRecycledViews(
                1, 1
        );

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set, because the subscriber writes into adapter. Sources are
        // reloaded each time the view is recreated.
        loadSources();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1089: request code used when picking the current source
        if (requestCode == 1089) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The reload happens only when the result is OK, data is present and sourceChanged
                // is true; a missing extra counts as false. Stored category states are cleared
                // first, so selections saved for the old source are not applied after the reload.
                if (data.getBooleanExtra("sourceChanged", false)) {
                    MangaListPreferences.clearCategoryStates();
                    loadSources();
                }
            }
        }
    }

    public static void resetSourceState() {
    }

    @Override
    public void onPause() {
        // States are saved only once the view has been created. If the adapter has no items, null
        // is stored rather than an empty map.
        if (adapter != null) {
            FilterAdapter fa = adapter;
            Map<SourceCategoryMap, Integer> states;
            if (fa.items != null) {
                states = new HashMap<>();
                for (int i = 0, size = fa.items.size(); i < size; i++) {
                    List<CategoryItem> items = fa.items.get(i);
                    for (int j = 0, jSize = items.size(); j < jSize; j++) {
                        CategoryItem item = items.get(j);
                        int selectedState = item.selectedState;
                        // Stored as 1 for state 1, -1 for state 2, 0 otherwise
                        if (selectedState != 0) {
                            states.put(item.categoryMap,
                                    selectedState == 1
                                            ? 1
                                            : (selectedState == 2
                                                    ? -1
                                                    : 0));
                        }
                    }
                }
            } else {
                states = null;
            }
            MangaListPreferences.setCategoryStates(states);
        }
        // The states are saved before super.onPause runs.
        super.onPause();
    }

    @Override
    public final void onViewAllRequested() {
        // The result comes back to onActivityResult under the same request code, 1089.
        launchActivity(
                1089,
                SelectCurrentSourceActivity.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSourceSelected(MangaSource source) {
        // The categories of the new source are laid out at once, before the repository confirms
        // the selection. A failed selection is only logged, so the rows still change.
        splitCategoryLines(source);
        Observable<MangaSource> sourceObservable =
            RepositoryManager.getInstance().getSourceRepository()
            .selectSource(source.getId());
        Observable boundObservable = (Observable) this.<MangaSource>bindToLifecycle().call(sourceObservable);
        Observable observable = (Observable) SchedulerTransformers.<MangaSource>applySchedulers().call(boundObservable);
        observable.subscribe(new Action1<MangaSource>() {
            @Override
            public void call(MangaSource mangaSource) {
                logger.d("BaseFilterFragment", "Set current source to " + mangaSource.getSourceName());
                // Stored category states are cleared only after the selection succeeds.
                MangaListPreferences.setCategoryStates(null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.w("BaseFilterFragment", "Could not set current source", throwable);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadSources() {
        Observable<List<MangaSource>> sourcesObservable =
            RepositoryManager.getInstance().getSourceRepository()
            .getEnabledSources();
        Observable boundObservable = (Observable) this.<List<MangaSource>>bindToLifecycle().call(sourcesObservable);
        Observable observable = (Observable) SchedulerTransformers.<List<MangaSource>>applySchedulers().call(boundObservable);

        observable.subscribe(new Action1<List<MangaSource>>() {
            @Override
            public void call(List<MangaSource> mangaSources) {
                // The first source becomes the current one. A null or empty list sets sourceId to
                // -1.
                FilterAdapter fa = adapter;
                fa.sourceData.sources = mangaSources;
                if (mangaSources != null && !mangaSources.isEmpty()) {
                    fa.sourceData.sourceId = mangaSources.get(0).getId();
                } else {
                    fa.sourceData.sourceId = -1;
                }
                fa.notifyDataSetChanged();

                // Without a source, items becomes null, so no categories are shown and the next
                // onPause stores null states.
                if (mangaSources != null && !mangaSources.isEmpty()) {
                    splitCategoryLines(mangaSources.get(0));
                } else {
                    final FilterAdapter fa2 = adapter;
                    fa2.items = null;
                    fa2.notifyDataSetChanged();
                }
            }
        }, FragmentResetAction.getInstance());
    }

    @SuppressWarnings("unchecked")
    private void splitCategoryLines(final MangaSource mangaSource) {
        // The category list must not be null, because its size is read below.
        final List<SourceCategoryMap> categoryMap = mangaSource.getCategoryMap();
        // This button is never added to a layout. Styled like the real genre buttons, it supplies
        // the TextPaint and left padding used to measure labels, so the measured widths match what
        // is drawn.
        GenreTextButton button = new GenreTextButton(
                new ContextThemeWrapper(getContext(), R.style.FilterGenreButtonStyle)
        );
        button.setTextSize(14);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        TextPaint textPaint = button.getPaint();
        // The usable width is the screen width minus the filter padding on both sides. For
        // example, a 1080 px screen with 32 px padding leaves 1016 px.
        int width = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(R.dimen.filter_leftright_padding) * 2;
        // This is the category count, not a pixel size, and it picks the debounce interval below.
        // For example, 50 categories give 100 ms, 150 give 80 ms, and 300 or more give 40 ms.
        int buttonSize = categoryMap.size();
        // Larger category lists get a shorter debounce interval
        Observable rowsObservable =
                CategoryLayouter.splitIntoRows(textPaint, width, button.getPaddingLeft(),
                        getResources().getDimensionPixelOffset(R.dimen.filter_genre_horizontal_padding),
                        categoryMap)
                        .debounce(
                                (buttonSize < 100) ? 100L : ((buttonSize < 300) ? 80L : 40L),
                                TimeUnit.MILLISECONDS, Schedulers.computation());
        Observable boundObservable = (Observable) this.<List<SourceCategoryMap>>bindToLifecycle().call(rowsObservable);
        // Only the main-thread transformer is applied here, because debounce already emits on the
        // computation scheduler.
        Observable observable = (Observable) SchedulerTransformers.<List<SourceCategoryMap>>mainThread().call(boundObservable);
        // CategoryListSubscriber receives the laid-out rows, and FilterErrorDisplay receives any
        // error.
        observable.subscribe(new CategoryListSubscriber(this), FilterErrorDisplay.getInstance());
    }

    public static void onSplitLinesError(Throwable e) {
        LogUtils.log(e, "Split lines error");
    }

    /**
     * Besides logging, this also prints the stack trace to standard error.
     */
    public static void onRestoreStateError(Throwable throwable) {
        LogUtils.log(throwable, "Restore state error");
        throwable.printStackTrace();
    }
}
