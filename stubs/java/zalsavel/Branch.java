// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): the session entry point.
// There is no Branch service to resolve the link that opened the app, so every session reports no
// referral.
package zalsavel;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class Branch {
    private static final Branch INSTANCE = new Branch();

    public interface InitCallback {
        void onInitFinished(JSONObject referringParams, BranchServerError error);
    }

    private Branch() {
    }

    public static Branch getInstance() {
        return INSTANCE;
    }

    /** Reports the session's referring parameters (no referral) on the main looper. */
    public boolean initSession(final InitCallback callback, Uri data, Activity activity) {
        if (callback == null) {
            return true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    // Always no referral here; the Branch SDK resolves the opening link with its
                    // service and returns that link's data.
                    params.put("+clicked_branch_link", false);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onInitFinished(params, null);
            }
        });
        return true;
    }
}
