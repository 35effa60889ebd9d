/*
 * Checks its preconditions synchronously and then sends an asynchronous Graph request, so on
 * success the terminal event arrives later from the request callback, not from call. A missing or
 * expired token, or a missing Parse user, ends the stream with an IllegalStateException before any
 * request is made.
 */
package zalsavel;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;

/**
 * Requests the Facebook id, name and email for a logged-in Parse user. FacebookProfileCallback receives
 * the subscriber and reports the result.
 */
public final class FetchFacebookProfileTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  public FetchFacebookProfileTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    // An already unsubscribed subscriber gets nothing, neither a value nor a terminal event.
    if (!subscriber.isUnsubscribed()) {
      if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
        subscriber.onError(new IllegalStateException("No active access token available"));
        return;
      }
      if (ParseUser.getCurrentUser() == null) {
        subscriber.onError(new IllegalStateException("Not logged"));
        return;
      }
      GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
          new FacebookProfileCallback(this.accountRepository, subscriber));
      Bundle parameters = new Bundle();
      // Limits the me request to these three fields.
      parameters.putString("fields", "id,name,email");
      request.setParameters(parameters);
      // Returns at once; a caller blocking on first() waits until FacebookProfileCallback emits.
      request.executeAsync();
    }
  }
}
