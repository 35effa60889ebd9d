/*
 * Observable source that counts invite rewards through InviteFriendRewardsFetcher, subtracts the
 * seen count and emits the difference. The seen count is read from the app component's preferences
 * under SEEN_KEY, and is 0 when absent. Failures are logged and turned into -1, so this source
 * always completes and never calls onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Emits the invite badge count: friend-invite rewards received since the user last opened the
 * invitation history (see {@link #markSeen}). Emits -1 (no badge) when the count cannot be read.
 */
public final class GetInviteCountTask implements Observable.OnSubscribe {
    /** Preference holding how many invite rewards the user has already seen. */
    public static final String SEEN_KEY = "invite-friend-seen-count";

    private final AccountRepositoryImpl repository;

    public GetInviteCountTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /** Stores that the user has seen this many invite rewards. */
    public static void markSeen(int count) {
        Prefs.putInt(SEEN_KEY, count);
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        try {
            List rewards = BlockingObservable.from(Observable.create(new InviteFriendRewardsFetcher(repository))).first();
            int total = rewards == null ? 0 : rewards.size();
            int seen = App.getInstance().component.getPreferences().getInt(SEEN_KEY, 0);
            // Clamped at zero: 5 rewards with 3 seen emits 2, while 5 rewards with 7 seen emits 0
            // rather than a negative count.
            subscriber.onNext(Integer.valueOf(Math.max(0, total - seen)));
        } catch (Exception e) {
            AccountRepositoryImpl.LOG.error(e, "Could not count invite rewards");
            subscriber.onNext(Integer.valueOf(-1));
        }
        subscriber.onCompleted();
    }
}
