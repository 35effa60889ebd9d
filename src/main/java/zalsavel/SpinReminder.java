/*
 * Singleton Observable.OnSubscribe with no state that hands each subscriber to
 * AccountRepositoryImpl.updateSpinWheel. CheckSpinTime creates its reminder Observable from this
 * instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

final class SpinReminder implements Observable.OnSubscribe {

    /**
     * Created once when the class initialises, so every caller shares the same instance.
     */
    private static final SpinReminder INSTANCE = new SpinReminder();

    private SpinReminder() {
        /* no-op */
    }

    public static SpinReminder getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object _subscriber) {
        AccountRepositoryImpl.updateSpinWheel((Subscriber) _subscriber);
    }

}
