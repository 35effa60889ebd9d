/*
 * Runs two account steps one after the other on the calling thread, then tells the subscriber it
 * is done. The account sync runs first and its failure is only printed. The RequireParseUserAction
 * step runs second, and its failure is not caught. Only when both steps finish does the subscriber
 * get one null item and then completion.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class AccountSyncAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl accountRepository;

    @Override
    public final void call(Object obj) {
        AccountRepositoryImpl accountRepositoryImpl = accountRepository;
        Subscriber subscriber = (Subscriber) obj;
        try {
            // The sync is given null as its first argument. The wait is wrapped in try, so a
            // failed or empty sync is printed and the second step still runs.
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(given -> AccountRepositoryImpl.syncAccount(null, (Subscriber) given)));
            // Block until the first item has been emitted
            awaiter.first();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This wait is outside any try, so an error or an empty result throws out of call, and the
        // subscriber never gets the null item.
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new RequireParseUserAction(accountRepositoryImpl)));
        awaiter.first();
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    public AccountSyncAction(AccountRepositoryImpl accountRepositoryImpl) {
        accountRepository = accountRepositoryImpl;
    }
}
