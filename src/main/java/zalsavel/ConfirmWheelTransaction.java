/*
 * Confirms a wheel transaction through the Parse cloud function confirmWheelTransaction, sending
 * the transaction id and the stored wheel config. Without a connection it fails at once with
 * CONNECTION_FAILED. On success it re-fetches the current user, then emits the result converted by
 * parseSpinResult and completes. A ParseException is logged to Crashlytics and passed to onError.
 */
package zalsavel;

import com.crashlytics.android.Crashlytics;
import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

/**
 * Task confirm wheel transaction
 */
public final class ConfirmWheelTransaction implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;
    private final String transactionId;

    public ConfirmWheelTransaction(AccountRepositoryImpl repository, String transactionId) {
        this.repository = repository;
        this.transactionId = transactionId;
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
            params.put("transactionId", transactionId);
            params.put("wheelConfig", AppPreferences.getWheelConfig());
            // The cloud call and the following fetch both block the calling thread. The emission
            // happens only after both return.
            Map<String, Object> result = (Map<String, Object>) ParseService.callFunction("confirmWheelTransaction", params);
            // the prize changed the user on the server: read it back so the balance shown is the server's
            ParseUser.getCurrentUser().fetch();
            subscriber.onNext(AccountRepositoryImpl.parseSpinResult(result));
            subscriber.onCompleted();
        } catch (ParseException spine) {
            // Only ParseException is caught here; other exceptions leave call uncaught.
            Crashlytics.logException(spine);
            subscriber.onError(spine);
        }
    }
}
