/*
 * Adapts a Parse SignUpCallback to the repository. When sign-up finishes, it passes the stored
 * subscriber, the user and any ParseException to AccountRepositoryImpl.saveInstallationUser.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import rx.Subscriber;

final class SignUpHandler implements SignUpCallback {

    private final Subscriber completer;
    private final ParseUser user;
    private final AccountRepositoryImpl repository;

    private SignUpHandler(AccountRepositoryImpl repository, Subscriber completer, ParseUser user) {
        this.repository = repository;
        this.completer = completer;
        this.user = user;
    }

    public static SignUpHandler create(AccountRepositoryImpl repository, Subscriber completer, ParseUser user) {
        return new SignUpHandler(repository, completer, user);
    }

    @Override
    public final void done(ParseException exception) {
        // The exception may be null. This class does not check it, and saveInstallationUser
        // receives it as given to decide how the subscriber is completed.
        repository.saveInstallationUser(completer, user, exception);
    }
}
