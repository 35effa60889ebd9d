/*
 * First-run screen where the user picks a starting manga source from the list built by
 * BaseSourceListFragment. createAdapter puts an explanation row and a spacer in front of that
 * list, and item clicks go to a SourceItemClickListener built with this fragment. onSourceSelected
 * asks the source repository to select the chosen source. When that succeeds, it clears the
 * first-time preference, closes the host activity and opens MainActivity.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;
import java.util.List;

import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import zalsavel.LogUtils;
import zalsavel.ExplainItem;
import rx.Observable;
import zalsavel.ItemAdapter;
import zalsavel.RecyclerItemHolder;
import rx.functions.Action1;
import zalsavel.SchedulerTransformers;
import zalsavel.SourceItem;
import zalsavel.SourceItemClickListener;
import zalsavel.SourceListItem;
import zalsavel.SpacerItem;
import zalsavel.TextSourceViewHolderFactory;

public class SelectSourceToStartFragment extends BaseSourceListFragment {

    public static SelectSourceToStartFragment newInstance() {
        return new SelectSourceToStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        RecyclerView recyclerView = this.mRecyclerView;
        // A RecyclerItemHolder may already be stored on the RecyclerView under destroy_tag; that
        // one is reused, otherwise a new one is created, and in both cases its click listener is
        // pointed at this fragment.
        RecyclerItemHolder holder = (RecyclerItemHolder) recyclerView.getTag(R.id.destroy_tag);
        final RecyclerItemHolder viewHolder = holder == null ? new RecyclerItemHolder(recyclerView) : holder;
        viewHolder.itemClickListener = new SourceItemClickListener(this);


        return view;
    }
    @Override
    protected final ItemAdapter<SourceListItem> createAdapter(List<SourceListItem> items, int scope) {

        // Both rows go in at index 0, so the final order is explanation, spacer, then the sources,
        // and every source's adapter position is shifted by two. The list passed in is changed in
        // place.
        items.add(0, new SpacerItem());
        items.add(0, new ExplainItem(getString(R.string.choose_first_source_explain)));

        return new ItemAdapter<>(new TextSourceViewHolderFactory(), items);
    }

    public final void onSourceSelected(int position) {
        SourceListItem source = adapter.items.get(position);
        // Header rows are not SourceItem, so a click on them does nothing.
        if (source instanceof SourceItem) {
            int sourceId = ((SourceItem) source).sourceId;

            Observable<MangaSource> observable = RepositoryManager.getInstance().getSourceRepository().selectSource(sourceId);
            // The repository call is wrapped first by this fragment's bindToLifecycle transformer,
            // then by the shared scheduler transformer, and only then subscribed.
            Observable boundObservable = (Observable) this.<MangaSource>bindToLifecycle().call(observable);
            final SelectSourceToStartFragment fragment = this;
            ((Observable) SchedulerTransformers.applySchedulers().call(boundObservable)).subscribe((Action1<MangaSource>) loaded -> {
                // Set only in the success callback, so a failed selection leaves the first-time
                // flag unchanged.
                AppPreferences.setFirstTime(false);
                fragment.getActivity().finish();
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                fragment.startActivity(intent);
            }, (Action1<Throwable>) e -> {
                // A failure is logged twice, through the fragment logger and through LogUtils, and
                // the user stays on this screen.
                fragment.logger.e("SelectSourceToStartFragment", e.getMessage(), e);
                LogUtils.error(e, "error on load data");
            });
        }
    }
}
