/*
 * Creates a debit rock transaction with subtype "signupReward" and no manga details. It passes the
 * parameters and subscriber to the repository, which performs the request and emits its result. No
 * checks run first, so each subscription calls createRockTransaction again.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;
import java.util.Map;
import android.util.Pair;
import rx.Observable;
import rx.Subscriber;

final class SignupRewardGrant implements Observable.OnSubscribe<Pair<Integer, Integer>> {
    private final AccountRepositoryImpl repository;

    SignupRewardGrant(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", TransactionType.DEBIT.value);
        Map<String, Object> extra = new HashMap<>();
        extra.put("subType", "signupReward");
        params.put("extra", extra);
        repository.createRockTransaction(params, subscriber);
    }
}
