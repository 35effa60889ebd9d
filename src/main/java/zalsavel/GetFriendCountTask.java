/*
 * Observable source that blocks on InviteFriendRewardsFetcher for the first list of rewards and
 * emits the list's size, or passes on the failure.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Emits how many friends joined with the signed-in user's invitation (its inviteFriend rewards).
 */
public final class GetFriendCountTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public GetFriendCountTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        try {
            // first() blocks the subscribing thread until the fetcher emits; a null list counts as
            // zero friends.
            List rewards = BlockingObservable.from(Observable.create(new InviteFriendRewardsFetcher(repository))).first();
            subscriber.onNext(Integer.valueOf(rewards == null ? 0 : rewards.size()));
            subscriber.onCompleted();
        } catch (Exception e) {
            // The cause is passed on when there is one, so a wrapped failure reaches the
            // subscriber unwrapped.
            subscriber.onError(e.getCause() != null ? e.getCause() : e);
        }
    }
}
