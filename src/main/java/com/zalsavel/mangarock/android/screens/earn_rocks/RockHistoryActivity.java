/*
 * Shows the account's rock transaction history in the list screen that
 * BaseRockTransactionListActivity provides. loadTransactions first shows the progress bar. It then
 * fetches the transactions from the account repository and applies the shared scheduler
 * transformer and the lifecycle binding. The resulting list goes to showTransactions. If the load
 * fails, the error is logged and showTransactions receives null.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.os.Bundle;
import android.view.View;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;

import rx.functions.Action1;
import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.RockTransaction;
import zalsavel.SchedulerTransformers;

public class RockHistoryActivity extends BaseRockTransactionListActivity {

    private static final TagLogger logger = TagLogger.builder().tag("RockHistory").build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.history);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void loadTransactions() {
        mProgressBar.setVisibility(View.VISIBLE);
        Observable<List<RockTransaction>> transactionsObservable = RepositoryManager.getInstance()
            .getAccountRepository()
            .getTransactions();
        // The raw casts let each transformer's result be chained without generic types. Scheduling
        // is applied first, so the lifecycle binding wraps the already-scheduled stream.
        Observable ioObservable = (Observable) SchedulerTransformers.<List<RockTransaction>>applySchedulers().call(transactionsObservable);
        Observable listObservable = (Observable) this.<List<RockTransaction>>bindToLifecycle().call(ioObservable);

        listObservable.subscribe(new Action1<List<RockTransaction>>() {
            @Override
            public void call(List<RockTransaction> rockTransactions) {
                showTransactions(rockTransactions);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.error(throwable, "Could not load transactions");
                // The error path still calls showTransactions, with null in place of a list, so
                // the screen is updated whether the load succeeds or fails.
                showTransactions(null);
            }
        });
    }
}
