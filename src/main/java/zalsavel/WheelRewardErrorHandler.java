package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

public final class WheelRewardErrorHandler implements Callback {
    private final WheelActivity activity;

    public WheelRewardErrorHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void onResult(Object o) {
        WheelActivity wheelactivity = activity;
        Throwable throwable = (Throwable) o;
        // The cause is logged, but the dialog shows a fixed message rather than the exception
        // text. Loading is ended first.
        WheelActivity.LOG.logError(throwable, "Failed to load reward");
        wheelactivity.finishLoading();
        (new AlertDialog.AppAlertDialogBuilder(wheelactivity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)).setTitle(2131165372).setMessageRes(2131166220).setPositiveButton(2131165384, null).show();
    }
}
