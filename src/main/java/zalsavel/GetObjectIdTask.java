/*
 * Observable source that forwards every subscriber to AccountRepositoryImpl.emitObjectId, where
 * what is emitted is decided.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton that hands each subscriber to AccountRepositoryImpl.emitObjectId.
 */
public final class GetObjectIdTask implements Observable.OnSubscribe {
    /**
     * Built once when the class loads; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static final GetObjectIdTask INSTANCE = new GetObjectIdTask();

    private GetObjectIdTask() {
    }

    public static GetObjectIdTask getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object subscriber) {
        AccountRepositoryImpl.emitObjectId((Subscriber) subscriber);
    }
}
