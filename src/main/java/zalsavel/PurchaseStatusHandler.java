package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class PurchaseStatusHandler implements Callback {

    private final BaseActivity activity;

    private final Runnable runnable;

    PurchaseStatusHandler(
            BaseActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void accept(
            Object result) {
        activity.hideProgress();
        runnable.run();
    }
}
