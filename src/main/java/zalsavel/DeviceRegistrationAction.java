/*
 * Registers one device id on the signed-in Parse user, with at most five ids per user. The action
 * fetches the server's copy of the user's device list through the getUserInfo cloud function and
 * falls back to the locally cached user if that call fails. An id already in the list succeeds
 * without a write. A new id is appended and saved only while fewer than five are stored, and
 * otherwise it fails. Every outcome ends in either onNext(TRUE) followed by completion, or in
 * onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public final class DeviceRegistrationAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl accountRepository;
    private final String deviceId;

    @Override
    public final void call(Object obj) {
        AccountRepositoryImpl accountRepositoryImpl = accountRepository;
        String str = deviceId;
        Subscriber subscriber = (Subscriber) obj;
        // A subscriber that has already unsubscribed gets nothing, and no network call or save
        // happens.
        if (!subscriber.isUnsubscribed()) {
            try {
                ParseUser currentUser = ParseUser.getCurrentUser();
                if (currentUser == null) {
                    subscriber.onError(new Exception("Not logged in yet"));
                    return;
                }
                List<String> readDeviceIds;
                try {
                    AppUtils.trackEvent("Parse", "Cloud Code", "getUserInfo", 1);
                    // The cloud function's result is cast to ParseUser. A failed call or a failed
                    // cast falls into the catch below, which reads the ids from the cached user.
                    readDeviceIds = AccountRepositoryImpl.readDeviceIds((ParseUser) ParseService.callFunction("getUserInfo", new HashMap<String, Object>()));
                } catch (Exception e) {
                    readDeviceIds = AccountRepositoryImpl.readDeviceIds(currentUser);
                }
                // Example: stored ids [a, b] and device id b emit TRUE without saving, while
                // stored ids [a, b, c, d, e] and device id f reach the limit branch.
                if (readDeviceIds.contains(str)) {
                    subscriber.onNext(Boolean.TRUE);
                    subscriber.onCompleted();
                } else if (readDeviceIds.size() >= 5) {
                    subscriber.onError(new ServiceException("Reached maximum number of registered devices"));
                } else {
                    // This appends to the list that readDeviceIds returned, so that list must be
                    // mutable. If it is not, the exception goes to onError.
                    readDeviceIds.add(str);
                    // The updated list is written to the cached current user, not to the user the
                    // cloud function returned, and save blocks until the server replies. With four
                    // stored ids, the list becomes five and is saved.
                    currentUser.put("androidDeviceID", DeviceIdSerializer.serialize(readDeviceIds));
                    currentUser.save();
                    subscriber.onNext(Boolean.TRUE);
                    subscriber.onCompleted();
                }
            } catch (Exception e2) {
                subscriber.onError(e2);
            }
        }
    }

    public DeviceRegistrationAction(AccountRepositoryImpl accountRepositoryImpl, String str) {
        accountRepository = accountRepositoryImpl;
        deviceId = str;
    }
}
