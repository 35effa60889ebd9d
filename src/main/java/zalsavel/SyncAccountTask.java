/*
 * Brings a newly signed-in session in line with the server, blocking at each step. It links the
 * current user to the installation, waits for the Facebook profile fetch and registers this device
 * through DeviceRegistrationAction. It then hands the subscriber to refreshFirebaseLogin, which
 * emits the result. A failed installation save logs the user out, and a failed device registration
 * is reported through onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class SyncAccountTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  public SyncAccountTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    String deviceId = FileDeviceUtils.getDeviceUuid(this.accountRepository.mAppContext);
    if (ParseInstallation.getCurrentInstallation() != null) {
      try {
        ParseInstallation.getCurrentInstallation().put("currentUser", ParseUser.getCurrentUser());
        ParseInstallation.getCurrentInstallation().save();
      } catch (ParseException e) {
        ParseUser.logOut();
        subscriber.onError(e);
        return;
      }
    }
    BlockingObservable facebookProfile = BlockingObservable.from(Observable.create(new FetchFacebookProfileTask(this.accountRepository)));
    // The value is discarded; this only waits until the asynchronous Graph request has produced a
    // result.
    facebookProfile.first();
    try {
      BlockingObservable deviceLink = BlockingObservable.from(Observable.create(new DeviceRegistrationAction(this.accountRepository, deviceId)));
      deviceLink.first();
    } catch (Exception e) {
      // BlockingObservable wraps checked exceptions in a RuntimeException, so the cause is passed
      // on to give the subscriber the original error, such as a ParseException.
      if (e.getCause() != null) {
        subscriber.onError(e.getCause());
        return;
      }
      subscriber.onError(e);
      return;
    }
    ParseUser.getCurrentUser();
    this.accountRepository.refreshFirebaseLogin(subscriber);
  }
}
