/*
 * Checks a referral code before it is applied and reports the outcome as a value rather than as an
 * error. null means the code is usable or was not given, and AccountException(5) means it is
 * rejected. The code is looked up with findPublicUser under "referredCode". It is rejected when no
 * user owns it, when its owner is the current user, or when the lookup fails with code 101; other
 * lookup failures go to onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import rx.Observable;
import rx.Subscriber;

final class ValidateReferralCodeTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;
  private final String referralCode;
  private final String currentUserId;

  ValidateReferralCodeTask(AccountRepositoryImpl accountRepository, String referralCode, String userId) {
    this.accountRepository = accountRepository;
    this.referralCode = referralCode;
    this.currentUserId = userId;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    AccountRepositoryImpl.LOG.debug("Check valid code");
    // No code is not an error; the null value lets the profile update go on.
    if (this.referralCode == null || "".equals(this.referralCode)) {
      subscriber.onNext(null);
      subscriber.onCompleted();
      return;
    }
    try {
      HashMap<String, Object> params = new HashMap<>();
      params.put("referredCode", this.referralCode);
      ParseUser user = AccountRepositoryImpl.findPublicUser(params);
      if (user == null) {
        subscriber.onNext(new AccountRepository.AccountException(5));
        subscriber.onCompleted();
      } else {
        // A code owned by another user is accepted; for example, owner id "abc" with current id
        // "xyz" emits null.
        if (!user.getObjectId().equals(this.currentUserId)) {
          subscriber.onNext(null);
          subscriber.onCompleted();
          return;
        }
        // A user cannot redeem their own code.
        subscriber.onNext(new AccountRepository.AccountException(5));
        subscriber.onCompleted();
      }
    } catch (ParseException e) {
      // 101 is Parse's object-not-found code, handled the same as a lookup that found no user.
      if (e.getCode() == 101) {
        subscriber.onNext(new AccountRepository.AccountException(5));
        subscriber.onCompleted();
        return;
      }
      subscriber.onError(e);
    }
  }
}
