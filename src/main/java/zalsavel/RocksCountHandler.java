package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

public final class RocksCountHandler implements Callback {
    private final WheelActivity activity;

    public RocksCountHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void onResult(Object obj) {
        Integer integer = (Integer) obj;
        // Shows the balance as a plain decimal number.
        activity.mTxtNumberRocks.setText(Integer.toString(integer.intValue()));
    }
}
