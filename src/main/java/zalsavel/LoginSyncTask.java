/*
 * Completes a Twitter-based login when subscribed. It links the current Parse user to this
 * installation, fetches the Twitter profile and registers the device. It then hands the subscriber
 * to refreshFirebaseLogin, which delivers the final result. The steps run in order on the
 * subscribing thread, each blocking until the previous one has emitted.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class LoginSyncTask implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public LoginSyncTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(final Object o) {
        final AccountRepositoryImpl accountRepositoryImpl = repository;
        Subscriber subscriber = (Subscriber) o;
        String deviceUuid = FileDeviceUtils.getDeviceUuid(accountRepositoryImpl.mAppContext);
        // If the save fails, the Parse user is logged out and the error goes to onError, so none
        // of the later steps run.
        if (ParseInstallation.getCurrentInstallation() != null) {
            try {
                ParseInstallation.getCurrentInstallation().put("currentUser", ParseUser.getCurrentUser());
                ParseInstallation.getCurrentInstallation().save();
            } catch (ParseException ex) {
                ParseUser.logOut();
                subscriber.onError(ex);
                return;
            }
        }
        String str = ParseTwitterUtils.getTwitter().getScreenName();
        // Each task is run blocking until its first item is emitted
        BlockingObservable profileAwaiter = BlockingObservable.from(Observable.create(new FetchTwitterProfileTask(accountRepositoryImpl, str)));
        // The profile fetch sits outside the try, so an error there propagates out of call instead
        // of reaching the subscriber.
        profileAwaiter.first();
        try {
            BlockingObservable deviceAwaiter = BlockingObservable.from(Observable.create(new DeviceRegistrationAction(accountRepositoryImpl, deviceUuid)));
            deviceAwaiter.first();
        } catch (Exception ex) {
            // BlockingObservable rethrows a checked error wrapped in a RuntimeException, so the
            // cause is unwrapped when one is present.
            if (ex.getCause() != null) {
                subscriber.onError(ex.getCause());
                return;
            } else {
                subscriber.onError(ex);
                return;
            }
        }
        ParseUser.getCurrentUser();
        accountRepositoryImpl.refreshFirebaseLogin(subscriber);
    }
}
