/*
 * Observable source built with a repository and a request kind. Each subscription switches on the
 * request and hands the subscriber to the grant that does the work.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Makes the rock transaction of a reward request and emits (rocks added, rocks after), as
 * createRockTransaction does.
 */
public final class CreateTransactionTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final TransactionRequest request;

    public CreateTransactionTask(AccountRepositoryImpl repository, TransactionRequest request) {
        this.repository = repository;
        this.request = request;
    }

    @Override
    public final void call(Object o) {
        // The raw call receives the subscriber as Object and casts it here, so any other argument
        // fails with ClassCastException.
        Subscriber subscriber = (Subscriber) o;
        switch (request) {
            case SIGNUP_REWARD:
                new SignupRewardGrant(repository).call(subscriber);
                break;
            // Any other request ends the stream with an error instead of never emitting.
            default:
                subscriber.onError(new IllegalArgumentException("Unknown transaction request " + request));
        }
    }
}
