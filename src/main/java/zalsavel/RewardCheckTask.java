package zalsavel;

import android.util.Pair;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Emits the number of rocks the current user would receive, or 0 when none is due. It fails when
 * nobody is logged in.
 */
public final class RewardCheckTask implements Observable.OnSubscribe {
    private final MainActivity activity;

    public RewardCheckTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void call(Object obj)
    {
        MainActivity mainactivity = activity;
        Subscriber subscriber = (Subscriber)obj;
        if (ParseUser.getCurrentUser() == null)
        {
            subscriber.onError(new RuntimeException("No user login"));
            return;
        }
        // Holding rewardLock makes checks for the same activity run one at a time. Each await
        // below blocks this thread.
        synchronized (mainactivity.rewardLock)
        {
            AccountRepository accountrepository = RepositoryManager.getInstance().getAccountRepository();
            // Blocks until the first value of the stream arrives
            BlockingObservable awaiter = BlockingObservable.from(accountrepository.getRocks(false));
            // The first value from getRocks(false) is taken as whether the reward was already
            // received.
            boolean flag = (Boolean)awaiter.first();
            MainActivity.LOG.log("$ User received reward: %s", new Object[] {
                Boolean.valueOf(flag)
            });
            // A false answer is checked again with getRocks(true) before any reward is calculated.
            // If that returns true, the result is 0.
            if (!flag)
            {
                MainActivity.LOG.log("$ User received reward double check: %s", new Object[] {
                    Boolean.valueOf(flag)
                });
                BlockingObservable awaiter1 = BlockingObservable.from(accountrepository.getRocks(true));
                if ((Boolean)awaiter1.first())
                {
                    subscriber.onNext(Integer.valueOf(0));
                    subscriber.onCompleted();
                    return;
                }
                MainActivity.LOG.log("$ User is verified email: %s . first time edit profile: %s", new Object[] {
                    Boolean.valueOf(accountrepository.isVerified()), Boolean.valueOf(accountrepository.isFirstEdit())
                });
                // A reward is computed only for a verified email when this is not the first-time
                // profile edit. Otherwise the result is 0.
                if (accountrepository.isVerified() && !accountrepository.isFirstEdit())
                {
                    BlockingObservable awaiter2 = BlockingObservable.from(accountrepository.calculateReward(accountrepository.getRewardType()));
                    // Only the first element of the pair is used as the amount.
                    int i = (Integer)((Pair)awaiter2.first()).first;
                    MainActivity.LOG.log("$ User would receive: %s rocks", new Object[] {
                        Integer.valueOf(i)
                    });
                    subscriber.onNext(Integer.valueOf(i));
                    subscriber.onCompleted();
                    return;
                }
                subscriber.onNext(Integer.valueOf(0));
                subscriber.onCompleted();
                return;
            }
            // The reward was already received, so nothing more is due.
            subscriber.onNext(Integer.valueOf(0));
            subscriber.onCompleted();
        }
    }

}
