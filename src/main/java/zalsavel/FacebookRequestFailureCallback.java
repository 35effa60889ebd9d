package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class FacebookRequestFailureCallback implements Action1 {

    private final EditProfileActivity activity;

    FacebookRequestFailureCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        // The argument must be a Throwable. Any other type throws ClassCastException, and
        // hideProgress is never reached.
        Throwable e = (Throwable) obj;
        EditProfileActivity.LOG.error(e, "Make facebook request fail");
        activity.hideProgress();
    }
}
