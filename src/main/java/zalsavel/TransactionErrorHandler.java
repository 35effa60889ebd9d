/*
 * Stateless RxJava error callback that forwards the Throwable to the static
 * BaseRockTransactionListActivity.logDownloadError. Because it holds no state, getInstance reuses
 * one shared instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity;
import rx.functions.Action1;

final class TransactionErrorHandler implements Action1 {
    
    private static final TransactionErrorHandler instance = new TransactionErrorHandler();

    private TransactionErrorHandler() {}

    public static TransactionErrorHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object x) {
        BaseRockTransactionListActivity.logDownloadError((Throwable) x);
    }
}
