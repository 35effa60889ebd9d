package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelDebugActivity;

import java.util.Map;

public final class DebugResultDialog implements Callback {
    private final WheelDebugActivity activity;

    public DebugResultDialog(WheelDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        WheelDebugActivity activity = this.activity;
        Map map = (Map) obj;
        activity.stopSpinning();
        Gson gson = AppContextHolder.app.components.gson();
        String json = map == null ? gson.toJson(JsonNull.INSTANCE) : gson.toJson(map, map.getClass());
        Logger5.log(json);
        new AppAlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(json).setCancelable(false).setPositiveButton("", null).show();
    }
}
