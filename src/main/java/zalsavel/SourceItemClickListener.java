/*
 * RecyclerView item click handler for the onboarding source list. It passes only the clicked
 * position to SelectSourceToStartFragment.onSourceSelected and ignores the RecyclerView and the
 * clicked view.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;


public final class SourceItemClickListener implements RecyclerItemHolder.OnItemClickListener {
    private final SelectSourceToStartFragment fragment;

    public SourceItemClickListener(SelectSourceToStartFragment selectSourceToStartFragment) {
        this.fragment = selectSourceToStartFragment;
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int i, View view) {
        this.fragment.onSourceSelected(i);
    }
}
