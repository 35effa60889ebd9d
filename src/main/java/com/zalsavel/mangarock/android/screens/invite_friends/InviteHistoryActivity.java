/*
 * Fills BaseRockTransactionListActivity's list with the rocks earned through invitations.
 * loadTransactions requests them from the account repository, applies the shared schedulers and
 * the screen's lifecycle binding, then marks the rewards seen by count and passes the list to
 * showTransactions.
 */
package com.zalsavel.mangarock.android.screens.invite_friends;

import android.os.Bundle;
import android.view.View;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity;

import java.util.List;

import rx.Observable;
import zalsavel.GetInviteCountTask;
import zalsavel.RockTransaction;
import zalsavel.SchedulerTransformers;
import zalsavel.TagLogger;

/**
 * The rocks earned by inviting friends: one row per friend who joined with the user's
 * invitation (PF getRockTransactions, debit inviteFriend), with the friend's name and avatar.
 * Opening it clears the drawer's invite badge.
 */
public class InviteHistoryActivity extends BaseRockTransactionListActivity {
    private static final TagLogger logger = TagLogger.builder().tag("InviteHistory").build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_navi_invite_friends);
    }

    @Override
    protected void loadTransactions() {
        mProgressBar.setVisibility(View.VISIBLE);
        Observable<List<RockTransaction>> observable = RepositoryManager.getInstance().getAccountRepository()
                .getReferralTransactions();
        // Schedulers first, then the lifecycle binding, so the result stops being delivered once
        // the screen goes.
        observable = SchedulerTransformers.<List<RockTransaction>>applySchedulers().call(observable);
        observable = this.<List<RockTransaction>>bindToLifecycle().call(observable);
        observable.subscribe(transactions -> {
            // every reward listed here has now been seen
            GetInviteCountTask.markSeen(transactions == null ? 0 : transactions.size());
            showTransactions(transactions);
        }, throwable -> {
            logger.error(throwable, "Could not load invite transactions");
            // A failed load is logged and shown through the same call as a missing list.
            showTransactions(null);
        });
    }
}
