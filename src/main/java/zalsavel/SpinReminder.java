package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

final class SpinReminder implements Observable.ActionCallback {

    private static final SpinReminder INSTANCE = new SpinReminder();

    private SpinReminder() {
        /* no-op */
    }

    public static SpinReminder getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Object _subscriber) {
        AccountRepositoryImpl.updateSpinWheel((Subscriber) _subscriber);
    }

}
