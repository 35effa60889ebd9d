package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

public final class GetSpinNextTime implements Observable.ActionCallback {

    private final AccountRepositoryImpl repository;

    public GetSpinNextTime(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void execute(Object _subscriber) {
        Subscriber<? super Integer> subscriber = (Subscriber<? super Integer>) _subscriber;

        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {

            {
                Awaiter awaiter = Awaiter.of(Observable.create(new RefreshSpinStatusTask(repository)));
                awaiter.awaitSingle(awaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            }

            Object spinTime = currentUser.get("rofmrNextSpinAddTime");

            // time field not exist
            if (spinTime == null) {
                subscriber.onNext((int) (System.currentTimeMillis() / 1000L + SpinConfig.getTimeNextSpin()));
            } else if (spinTime instanceof Integer) {
                subscriber.onNext((Integer) spinTime);
            } else if (spinTime instanceof Double) {
                subscriber.onNext(((Double) spinTime).intValue());
            }
        } else {
            subscriber.onNext(0);
        }

        subscriber.onCompleted();
    }

}
