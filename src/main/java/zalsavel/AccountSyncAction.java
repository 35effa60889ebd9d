package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

public final class AccountSyncAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl accountRepository;

    /**
     * Runs the account sync, then the repository action, blocking on the first item of each. It
     * then emits one null and completes.
     */
    @Override
    public final void call(Object obj) {
        AccountRepositoryImpl accountRepositoryImpl = accountRepository;
        Subscriber subscriber = (Subscriber) obj;
        try {
            Awaiter awaiter = Awaiter.of(Observable.create(given -> AccountRepositoryImpl.syncAccount(null, (Subscriber) given)));
            // Block until the first item has been emitted
            awaiter.blockForSingle(awaiter.observable.lift(new OperatorTake(1)).lift(OperatorSingle.Holder.INSTANCE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Awaiter awaiter = Awaiter.of(Observable.create(new AccountRepositoryAction(accountRepositoryImpl)));
        // Not guarded: an exception here leaves call before onNext or onCompleted is reached.
        awaiter.blockForSingle(awaiter.observable.lift(new OperatorTake(1)).lift(OperatorSingle.Holder.INSTANCE));
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    public AccountSyncAction(AccountRepositoryImpl accountRepositoryImpl) {
        accountRepository = accountRepositoryImpl;
    }
}
