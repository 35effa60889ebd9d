/*
 * Spins the wheel through the Parse cloud function spinWheel, sending the stored wheel config.
 * Without a connection it fails at once with CONNECTION_FAILED. Otherwise it emits the
 * parseSpinResult conversion of the blocking call's result and completes. A ParseException goes to
 * onError without logging, and the user is not re-fetched afterwards.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

/**
 * Task spin wheel
 */
public final class SpinWheel implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public SpinWheel(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object _subscriber) {
        Subscriber subscriber = (Subscriber) _subscriber;

        if (!NetworkStatus.isConnected()) {
            subscriber.onError(new ParseException(ParseException.CONNECTION_FAILED, "No Internet connection"));
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("wheelConfig", AppPreferences.getWheelConfig());
            // callFunction blocks until the server replies, so subscribing on the calling thread
            // waits for the whole spin.
            Map<String, Object> result = (Map<String, Object>) ParseService.callFunction("spinWheel", params);
            subscriber.onNext(AccountRepositoryImpl.parseSpinResult(result));
            subscriber.onCompleted();
        } catch (ParseException spine) {
            subscriber.onError(spine);
        }
    }

}
