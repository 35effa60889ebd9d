/*
 * Shared stateless Rx OnSubscribe. Each subscription passes its subscriber to
 * AccountRepositoryImpl.fetchDeviceIds, and the class holds no state, so one instance serves every
 * subscriber.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class SignUpFinisher implements Observable.OnSubscribe {
    private static final SignUpFinisher INSTANCE;

    static {
        INSTANCE = new SignUpFinisher();
    }

    private SignUpFinisher() {
    }

    public static SignUpFinisher getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object emitter) {
        AccountRepositoryImpl.fetchDeviceIds((Subscriber) emitter);
    }
}
