/*
 * Supplies RefreshUserTask's answer as the user's emailVerified flag, which getBoolean reports as
 * false when the field is missing.
 */
package zalsavel;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Fetches the signed-in user and emits whether its email address has been verified meanwhile.
 */
public final class VerifyEmailTask extends RefreshUserTask {

    public VerifyEmailTask(AccountRepositoryImpl repository) {
        super(repository);
    }

    @Override
    protected boolean answer(ParseUser user) {
        return user.getBoolean("emailVerified");
    }
}
