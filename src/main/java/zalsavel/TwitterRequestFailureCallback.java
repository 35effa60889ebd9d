/*
 * Error handler for a Twitter request on EditProfileActivity. It casts the value to Throwable,
 * logs it and then hides progress. A value that is not a Throwable stops at the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class TwitterRequestFailureCallback implements Action1 {

    private final EditProfileActivity activity;

    TwitterRequestFailureCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Throwable e = (Throwable) obj;
        EditProfileActivity.LOG.error(e, "make twitter request error");
        activity.hideProgress();
    }
}
