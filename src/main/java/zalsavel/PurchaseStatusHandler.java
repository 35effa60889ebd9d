/*
 * Success callback for checkPurchaseStatus. The emitted purchase flag is not inspected: it hides
 * progress, then runs the Runnable that ends the purchase chain.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class PurchaseStatusHandler implements Action1 {

    private final BaseActivity activity;

    private final Runnable runnable;

    PurchaseStatusHandler(
            BaseActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void call(
            Object result) {
        activity.hideProgress();
        runnable.run();
    }
}
