/*
 * A dialog button listener that passes its stored Runnable to BootstrapActivity.runDirect,
 * whatever button index arrives. Instances are made only through the of factory, because the
 * constructor is private.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class DialogRetryClickListener implements DialogInterface.OnClickListener {

    private final Runnable runnable;

    private DialogRetryClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    public static DialogRetryClickListener of(Runnable runnable) {
        return new DialogRetryClickListener(runnable);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BootstrapActivity.runDirect(this.runnable);
    }
}
