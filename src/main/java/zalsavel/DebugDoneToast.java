/*
 * Shows a short "Done" toast on the debug wheel screen each time it is called, and ignores the
 * value it receives.
 */
package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelDebugActivity;
import rx.functions.Action1;

public final class DebugDoneToast implements Action1 {
    private final WheelDebugActivity activity;

    public DebugDoneToast(WheelDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, "Done", 0).show();
    }
}
