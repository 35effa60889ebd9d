package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

final class TwitterRequestFailureCallback implements Callback {

    private final EditProfileActivity activity;

    TwitterRequestFailureCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        // Callers must pass a Throwable. Otherwise the cast fails before the loading view is
        // hidden.
        Throwable e = (Throwable) obj;
        EditProfileActivity.LOG.error(e, "make twitter request error");
        activity.hideLoading();
    }
}
