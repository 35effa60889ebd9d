/*
 * Parse login callback that passes the user and the exception straight to
 * AccountActivity.handleFacebookLogin. It holds only the activity and is built through the static
 * create method.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public final class SignUpLogInCallback implements LogInCallback {
    private final AccountActivity activity;

    @Override
    public final void done(ParseUser parseUser, ParseException e) {
        this.activity.handleFacebookLogin(parseUser, e);
    }

    private SignUpLogInCallback(AccountActivity activity) {
        this.activity = activity;
    }

    public static SignUpLogInCallback create(AccountActivity activity) {
        return new SignUpLogInCallback(activity);
    }
}
