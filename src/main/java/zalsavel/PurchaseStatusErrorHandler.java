package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class PurchaseStatusErrorHandler implements Callback {

    private final BaseActivity activity;

    private final Runnable runnable;

    PurchaseStatusErrorHandler(
            BaseActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void accept(
            Object error) {
        activity.hideProgress();
        runnable.run();
    }
}
