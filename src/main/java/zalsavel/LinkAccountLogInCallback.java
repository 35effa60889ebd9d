/*
 * Parse login callback that passes the user and the exception unchanged to
 * AccountActivity.handleTwitterLogin. It keeps only the activity, and its private constructor
 * leaves create as the only way to build one.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public final class LinkAccountLogInCallback implements LogInCallback {
    private final AccountActivity activity;

    @Override
    public final void done(ParseUser parseUser, ParseException e) {
        this.activity.handleTwitterLogin(parseUser, e);
    }

    private LinkAccountLogInCallback(AccountActivity activity) {
        this.activity = activity;
    }

    public static LinkAccountLogInCallback create(AccountActivity activity) {
        return new LinkAccountLogInCallback(activity);
    }
}
