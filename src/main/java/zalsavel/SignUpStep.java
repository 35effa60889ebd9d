/*
 * Rx OnSubscribe that creates a new Parse user on each subscription and starts a background
 * sign-up. The callback for that sign-up is a SignUpHandler built from the repository, the
 * subscriber and the new user.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;

public final class SignUpStep implements Observable.OnSubscribe {
    private final String password;
    private final AccountRepositoryImpl repository;
    private final String username;

    public SignUpStep(AccountRepositoryImpl accountRepositoryImpl, String str, String str2) {
        this.repository = accountRepositoryImpl;
        this.username = str;
        this.password = str2;
    }

    @Override
    public final void call(Object subscriber) {
        AccountRepositoryImpl accountRepositoryImpl = this.repository;
        String str = this.username;
        String str2 = this.password;
        Subscriber subscriber2 = (Subscriber) subscriber;
        ParseUser parseUser = new ParseUser();
        // The lowercased username is used as both username and email, so differently capitalised
        // input gives the same name. A null username throws NullPointerException here.
        parseUser.setUsername(str.toLowerCase());
        parseUser.setPassword(str2);
        parseUser.setEmail(str.toLowerCase());
        parseUser.signUpInBackground(SignUpHandler.create(accountRepositoryImpl, subscriber2, parseUser));
    }
}
