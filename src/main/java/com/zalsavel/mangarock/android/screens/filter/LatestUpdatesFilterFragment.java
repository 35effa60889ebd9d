/*
 * Shows the filter choices for the latest-updates list as three radio groups: sources, completion
 * status and sort order. onCreateView binds the views and attaches a listener to each group.
 * onActivityCreated fills the source group and checks the saved status and sort buttons. A return
 * from the source picker rebuilds the source group. Status and sort use the same 0–2 integer codes
 * in the listeners and in the restore switches, so both places must change together.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

import java.util.Iterator;
import java.util.List;

import zalsavel.MangaListPreferences;
import rx.functions.Action1;
import rx.Observable;
import zalsavel.LatestRadioButtonFactory;
import zalsavel.SchedulerTransformers;

/**
 * Filter screen for latest updates. Status and sort choices are stored in MangaListPreferences, and the
 * source choice goes through the source repository.
 */
public class LatestUpdatesFilterFragment extends BaseFragment {
    /**
     * Request code for the source picker. onActivityResult checks only this code.
     */
    private static final int REQUEST_SELECTED_CURRENT_SOURCE = 1089;

    @Bind(R.id.gridLayoutSources)
    GridLayoutRadioGroup mGridLayoutSources;

    @Bind(R.id.gridLayoutStatuses)
    GridLayoutRadioGroup mGridLayoutStatuses;

    @Bind(R.id.gridLayoutSortOptions)
    GridLayoutRadioGroup mGridLayoutSortOptions;

    public Typeface mediumTypeface;

    public static LatestUpdatesFilterFragment newInstance() {
        return new LatestUpdatesFilterFragment();
    }

    public LatestUpdatesFilterFragment() {
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_latest, container, false);
        // Fields must be bound before the listeners below are attached, or each setter would run
        // on a null group.
        ButterKnife.bind(this, view);
        mGridLayoutSources.setFactory(new LatestRadioButtonFactory(this));
        mGridLayoutSources.setOnCheckedChangeListener((group, id) -> {
            RadioButton button = (RadioButton) group.findViewById(id);
            // The guard skips the request when the group has no child with the checked id.
            if (button != null) {
                // The tag holds the MangaSource passed to addRadioButton in loadSources, so a
                // button added any other way would fail this cast.
                MangaSource source = (MangaSource) button.getTag();
                Observable<MangaSource> request = RepositoryManager.getInstance().getSourceRepository().selectSource(source.getId());
                // The request is wrapped by bindToLifecycle and then applySchedulers before
                // subscribing, and each result is cast back to Observable.
                Observable bound = (Observable) this.<MangaSource>bindToLifecycle().call(request);
                ((Observable) SchedulerTransformers.applySchedulers().call(bound))
                        .subscribe(
                                (Action1<MangaSource>) mangaSource -> {
                                    logger.d("LatestUpdatesFilterFragment", "Set current source to " + mangaSource.getSourceName());
                                },
                                (Action1<Throwable>) e -> {
                                    // A failed selection is only logged, and the checked button
                                    // stays as the user left it.
                                    logger.w("LatestUpdatesFilterFragment", "Could not set current source", e);
                                });
            }
        });
        mGridLayoutStatuses.setOnCheckedChangeListener((group, id) -> {
            // Any id other than the two listed, such as buttonAll, maps to 0. For example,
            // checking buttonOngoing stores 2.
            int statusId = 0;
            switch (id) {
                case R.id.buttonComplete:
                    statusId = 1;
                    break;
                case R.id.buttonOngoing:
                    statusId = 2;
                    break;
            }
            // Skips the preference write when the stored value already matches, for example when
            // the same choice is checked again.
            if (MangaListPreferences.getFilterMode() != statusId) {
                MangaListPreferences.setFilterMode(statusId);
            }
        });
        mGridLayoutSortOptions.setOnCheckedChangeListener((group, id) -> {
            // Same pattern: buttonRecent is 1, buttonUpdatedDate is 2, and anything else, such as
            // buttonLatest, is 0.
            int sortId = 0;
            switch (id) {
                case R.id.buttonRecent:
                    sortId = 1;
                    break;
                case R.id.buttonUpdatedDate:
                    sortId = 2;
                    break;
            }
            if (MangaListPreferences.getLatestSortBy() != sortId) {
                MangaListPreferences.setLatestSortBy(sortId);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadSources is asynchronous, so the source group may still be empty while the sort and
        // status buttons below are checked.
        loadSources();

        // A stored value outside 0–2 matches no case, and no button in the group is set.
        switch (MangaListPreferences.getLatestSortBy()) {
            case 0:
                mGridLayoutSortOptions.setCheckedButton(R.id.buttonLatest, false);
                break;
            case 1:
                mGridLayoutSortOptions.setCheckedButton(R.id.buttonRecent, false);
                break;
            case 2:
                mGridLayoutSortOptions.setCheckedButton(R.id.buttonUpdatedDate, false);
                break;
        }

        switch (MangaListPreferences.getFilterMode()) {
            case 0:
                mGridLayoutStatuses.setCheckedButton(R.id.buttonAll, false);
                break;
            case 1:
                mGridLayoutStatuses.setCheckedButton(R.id.buttonComplete, false);
                break;
            case 2:
                mGridLayoutStatuses.setCheckedButton(R.id.buttonOngoing, false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode and the sourceChanged extra are ignored. The group is rebuilt from the
        // repository whenever the picker returns, even after a cancel.
        if (requestCode == REQUEST_SELECTED_CURRENT_SOURCE) {
            loadSources();
        }
    }

    @OnClick(R.id.buttonViewAllSources)
    public void onButtonViewAllCLick() {
        // Started with REQUEST_SELECTED_CURRENT_SOURCE so that its result is matched in
        // onActivityResult.
        launchActivity(REQUEST_SELECTED_CURRENT_SOURCE, SelectCurrentSourceActivity.class);
    }

    /**
     * Rebuilds the source group from the repository's enabled sources. It clears the old buttons,
     * drops each entry whose status is not ENABLED, then adds at most six buttons.
     */
    private void loadSources() {
        Observable<List<MangaSource>> request = RepositoryManager.getInstance().getSourceRepository().getEnabledSources();
        Observable bound = (Observable) this.<List<MangaSource>>bindToLifecycle().call(request);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound))
                .subscribe((Action1<List<MangaSource>>) sources -> {
                    // Clearing comes before the null check, so a null or empty result leaves the
                    // group with no buttons rather than stale ones.
                    mGridLayoutSources.removeAllViews();
                    if (sources != null && !sources.isEmpty()) {
                        // remove all disabled sources
                        for (Iterator<MangaSource> iterator = sources.iterator(); iterator.hasNext();) {
                            MangaSource source = iterator.next();
                            if (!source.getStatus().equals(MangaSourceStatus.ENABLED)) {
                                // Removes entries from the list the repository returned, so that
                                // list must be mutable. An unmodifiable list would throw
                                // UnsupportedOperationException here.
                                iterator.remove();
                            }
                        }
                        // Caps the buttons at six. With 9 enabled sources num stays 6; with 4 it
                        // becomes 4, and the rest are reached through the view-all button.
                        int num = 6;
                        if (sources.size() < 6) {
                            num = sources.size();
                        }
                        for (int i = 0; i < num; i++) {
                            MangaSource source = sources.get(i);
                            // Only i == 0 is checked, so the first source in list order is the one
                            // marked selected.
                            mGridLayoutSources.addRadioButton(
                                    source.getSourceName(), source.getId(), source, i == 0);
                        }
                    }
                }, (Action1<Throwable>) e -> {
                    logger.w("LatestUpdatesFilterFragment", "Could not load sources", e);
                });
    }
}
