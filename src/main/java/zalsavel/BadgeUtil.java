package zalsavel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Number badge on the app's launcher icon, for launchers that listen to the badge broadcast.
 */
public final class BadgeUtil {

    private BadgeUtil() {
    }

    /**
     * Sends the badge count broadcast for the launcher activity; 0 removes the badge. Does nothing
     * when the app has no launcher activity.
     */
    public static void setCount(Context context, int count) {
        String activityName = getActivityName(context);
        if (activityName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", activityName);
        context.sendBroadcast(intent);
    }

    /**
     * Class name of the activity the launcher starts, or null when there is none.
     */
    public static String getActivityName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return null;
        }
        ComponentName component = launchIntent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
