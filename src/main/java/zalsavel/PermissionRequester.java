/*
 * Maps each event of a trigger Observable to a permission check against the activity. When every
 * permission is granted it emits true; otherwise it starts the platform request with REQUEST_CODE
 * and emits false. The user's answer is not observed here: it reaches the activity's permission
 * result callback, and only a later trigger event sees the new state.
 */
package zalsavel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;

/**
 * Asks for runtime permissions each time a trigger observable emits (for example the clicks of a
 * button) and tells, for each trigger event, whether all the permissions are granted.
 */
public final class PermissionRequester {

    /** Request code passed to {@link ActivityCompat#requestPermissions}. */
    public static final int REQUEST_CODE = 42;

    private final Activity activity;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both factories create a new requester on every call; nothing is cached.
     */
    public static PermissionRequester getInstance(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    /**
     * For each event of {@code trigger}, emits true when every permission is already granted.
     * Otherwise the missing permissions are requested from the user and false is emitted.
     */
    public Observable<Boolean> request(Observable<?> trigger, final String... permissions) {
        // The check runs once per trigger event, so repeated events while a permission is missing
        // start the request each time.
        return trigger.map(event -> {
            boolean granted = isGranted(permissions);
            if (!granted) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
            return granted;
        });
    }

    private boolean isGranted(String... permissions) {
        // Stops at the first permission not granted. With no permissions the loop never runs and
        // the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
