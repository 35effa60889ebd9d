/*
 * A dialog button listener that passes its stored Runnable to BootstrapActivity.runAction for any
 * button index. It differs from DialogRetryClickListener only in calling runAction instead of
 * runDirect.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class RunOnClickListener implements DialogInterface.OnClickListener {

    private final Runnable runnable;

    private RunOnClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    public static RunOnClickListener of(Runnable runnable) {
        return new RunOnClickListener(runnable);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BootstrapActivity.runAction(this.runnable);
    }
}
