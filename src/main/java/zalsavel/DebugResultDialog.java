/*
 * Handles a result map on the debug wheel screen. It stops the spin, turns the map into JSON with
 * the app's shared Gson instance, logs the JSON and shows it in a dialog.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.earn_rocks.WheelDebugActivity;

import java.util.Map;
import rx.functions.Action1;
import com.google.gson.Gson;
import android.support.v7.app.AlertDialog;

public final class DebugResultDialog implements Action1 {
    private final WheelDebugActivity activity;

    public DebugResultDialog(WheelDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        WheelDebugActivity activity = this.activity;
        Map map = (Map) obj;
        // Spinning stops before the dialog opens, so the wheel is still while the result is shown.
        activity.stopSpinning();
        Gson gson = App.getInstance().component.gson();
        String json = gson.toJson(map);
        LogUtils.log(json);
        // setCancelable(false) means back presses and outside taps do not close the dialog, so it
        // closes only through its button.
        new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(json).setCancelable(false).setPositiveButton("", null).show();
    }
}
