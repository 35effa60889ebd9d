/*
 * Signs a user in to Parse with an email or name tag and a password, blocking on network calls in
 * the subscribing thread. A name tag is first resolved to a username through findPublicUser. The
 * user is then logged in and linked to the current installation, and the subscriber is handed to
 * refreshFirebaseLogin, which emits the final result. Any failure before that point ends in
 * onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.HashMap;
import rx.Observable;
import rx.Subscriber;

public final class LoginTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;
  private final String identifier;
  private final String password;

  public LoginTask(AccountRepositoryImpl accountRepository, String identifier, String password) {
    this.accountRepository = accountRepository;
    this.identifier = identifier;
    this.password = password;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    String username = this.identifier.toLowerCase();
    // An identifier without '@' is a name tag; resolve it to the account's username first.
    if (!this.identifier.contains("@")) {
      try {
        String nameTag = this.identifier.toLowerCase();
        AccountRepositoryImpl.LOG.debug("getPublicInfoUserByNameTag");
        HashMap<String, Object> params = new HashMap<>();
        params.put("nameTag", nameTag);
        ParseUser user = AccountRepositoryImpl.findPublicUser(params);
        if (user != null) {
          username = user.getUsername();
        } else {
          // 101 is Parse's object-not-found code, so an unknown name tag surfaces like any other
          // failed lookup.
          subscriber.onError(new ParseException(101, "Username not found"));
          return;
        }
      } catch (ParseException e) {
        AccountRepositoryImpl.LOG.error(e, "get user for email");
        subscriber.onError(e);
        return;
      }
    }
    try {
      ParseUser user = ParseUser.logIn(username, this.password);
      if (ParseInstallation.getCurrentInstallation() != null) {
        ParseInstallation.getCurrentInstallation().put("currentUser", user);
        // This save is inside the same try as logIn, so if it fails the user is logged out and the
        // login fails even though the credentials were accepted.
        ParseInstallation.getCurrentInstallation().save();
      }
    } catch (ParseException e) {
      // Logging out means a partly completed login leaves no current user behind.
      ParseUser.logOut();
      subscriber.onError(e);
      return;
    }
    ParseUser.getCurrentUser();
    // On success this task emits nothing itself; refreshFirebaseLogin completes the subscriber.
    this.accountRepository.refreshFirebaseLogin(subscriber);
  }
}
