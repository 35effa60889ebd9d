package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelDebugActivity;

public final class DebugDoneToast implements Callback {
    private final WheelDebugActivity activity;

    public DebugDoneToast(WheelDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        Toast.makeText(this.activity, "Done", 0).show();
    }
}
