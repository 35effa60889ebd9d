/*
 * Overrides RefreshUserTask's answer hook with the sign-up reward condition for the given Parse
 * user.
 */
package zalsavel;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Emits whether the signed-in user may still claim the sign-up reward: the account is verified,
 * its profile is filled in and the server has not given the reward yet.
 */
public final class HasRewardPendingTask extends RefreshUserTask {

    public HasRewardPendingTask(AccountRepositoryImpl repository) {
        super(repository);
    }

    @Override
    protected boolean answer(ParseUser user) {
        // The user's flag is read first, so the repository is asked only while the reward is still
        // unclaimed; getBoolean gives false when the field is missing.
        return !user.getBoolean("receivedSignupReward")
                && repository.isVerified() && !repository.isFirstEdit();
    }
}
