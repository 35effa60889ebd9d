/*
 * Base screen for lists of rock transactions: onCreate builds a swipe-to-refresh vertical list
 * with dividers, an item click listener and an empty-state view, then asks the subclass for data.
 * Subclasses implement loadTransactions and hand results back through showTransactions, which
 * either installs a new adapter or reveals the empty view, and in both cases stops the refresh
 * spinner and hides the progress bar. A pull-to-refresh goes through the same loadTransactions
 * path as the first load.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.List;

import zalsavel.RockDividerDecoration;
import zalsavel.RockHistoryAdapter;
import zalsavel.RockTransaction;
import zalsavel.TransactionClickListener;
import zalsavel.TagLogger;
import zalsavel.RecyclerItemHolder;

public abstract class BaseRockTransactionListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final TagLogger LOG = TagLogger.builder().tag("RockTransaction").build();
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.progress_bar)
    protected ProgressBar mProgressBar;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.empty_container)
    FrameLayout mEmptyContainer;

    /**
     * Replaced with a new instance on each non-empty result and never cleared.
     */
    public RockHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rock_transaction);
        setContentView(R.layout.transaction_history_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The dimension resource is in pixels and is truncated to an int before use.
        mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RockDividerDecoration(this, R.drawable.rock_divider));
        // reuse the click helper already attached to the view, if any
        RecyclerItemHolder clickHelper = (RecyclerItemHolder) mRecyclerView.getTag(R.id.tag_item_click_helper);
        (clickHelper == null ? new RecyclerItemHolder(mRecyclerView) : clickHelper).itemClickListener = new TransactionClickListener(this);
        // Inflating with attachToRoot false and then adding the view gives it layout params from
        // the container.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.transaction_list_empty, mEmptyContainer, false);
        mEmptyContainer.addView(emptyView);
        // The first load starts only after every view and listener above is ready, so
        // showTransactions can run even if results arrive at once.
        loadTransactions();
    }

    protected abstract void loadTransactions();

    @Override
	public final void onRefresh() {
        loadTransactions();
    }

	protected final void showTransactions(final List<RockTransaction> transactions) {
        // On a null or empty list the previous adapter stays attached, so old rows may still show
        // beneath the empty view.
        if (transactions != null && transactions.size() > 0) {
            adapter = new RockHistoryAdapter(transactions);
            mRecyclerView.setAdapter(adapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            mEmptyContainer.setVisibility(View.VISIBLE);
        }
        // Runs on both branches so neither indicator keeps spinning after a result.
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Static so loaders can report a failure without an instance; it logs under the
	 * "RockTransaction" tag with a fixed message.
	 */
	public static void logDownloadError(Throwable throwable) {
		LOG.error(throwable, "Could not download manga info");
	}
}
