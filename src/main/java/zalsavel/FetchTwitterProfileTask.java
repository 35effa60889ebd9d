/*
 * Looks up a Twitter user by screen name through the users/show endpoint and signs the request
 * with the Parse Twitter credentials. It caches the display name, avatar URL and screen name in
 * preferences and copies the name onto the Parse user. The work runs synchronously on the
 * subscribing thread and emits TRUE on success. Failures are logged and reported as FALSE rather
 * than through onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

public final class FetchTwitterProfileTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;
  private final String twitterScreenName;

  public FetchTwitterProfileTask(AccountRepositoryImpl accountRepository, String twitterScreenName) {
    this.accountRepository = accountRepository;
    this.twitterScreenName = twitterScreenName;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    if (!subscriber.isUnsubscribed()) {
      // Completes with no value, so a caller that needs an element, such as a blocking first(),
      // will fail on this empty stream.
      if (this.twitterScreenName == null) {
        subscriber.onCompleted();
        return;
      }
      try {
        URL url = new URL("https://api.twitter.com/1.1/users/show.json?screen_name="
            + URLEncoder.encode(this.twitterScreenName, "UTF-8"));
        HttpGet get = new HttpGet(url.toURI());
        HttpClient client = new DefaultHttpClient();
        // Signing must come after the URI is final and before execute, because the OAuth signature
        // covers the request URL.
        ParseTwitterUtils.getTwitter().signRequest(get);
        HttpResponse response = client.execute(get);
        int status = response.getStatusLine().getStatusCode();
        // Any non-2xx status, for example 401 or 404, becomes an exception that the catch below
        // turns into FALSE.
        if (status < 200 || status >= 300) {
          throw new IllegalStateException("Unexpected HTTP status " + status);
        }
        String body = AppUtils.readStream(new BufferedInputStream(response.getEntity().getContent()));
        JSONObject json = new JSONObject(body);
        // optString returns "" for a missing key, so absent fields are stored as empty strings,
        // not null.
        String avatarUrl = json.optString("profile_image_url");
        String name = json.optString("name");
        Prefs.putString("twitter-avatar", avatarUrl);
        Prefs.putString("twitter-name", name);
        Prefs.putString("twitter-username", this.twitterScreenName);
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
          currentUser.put("profileTwitter", name);
          // saveEventually queues the change for when the server is reachable; its outcome is not
          // awaited.
          currentUser.saveEventually();
        }
        // Only a successful lookup records this time; failures leave the previous timestamp as it
        // was.
        AccountRepositoryImpl.saveTimestamp("last-request-twitter", System.currentTimeMillis());
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
      } catch (Exception e) {
        AccountRepositoryImpl.LOG.warn("make twitter request", e);
        subscriber.onNext(Boolean.FALSE);
        subscriber.onCompleted();
      }
    }
  }
}
