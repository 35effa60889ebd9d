// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): the link service. With no
// Branch service, a link is built locally from its parameters: the long link form, which carries
// the fields and the base64 data in the query.
package zalsavel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class BranchSession {
    private static final String LINK_BASE = "https://bnc.lt/a/";
    private static final String KEY_META_DATA = "io.branch.sdk.BranchKey";
    private static final BranchSession INSTANCE = new BranchSession();

    public interface BranchCallback {
        void onResult(String url, BranchServerError error);
    }

    private BranchSession() {
    }

    public static BranchSession getInstance() {
        return INSTANCE;
    }

    /** Builds the link; an async request reports it on the main looper, otherwise at once. */
    public void submitLinkRequest(final LinkRequest request) {
        // No server is asked: the link is built from the request alone, always in the long form,
        // and the request's retries and timeout are never read, whereas the library asks its
        // server for a short link.
        final String url = buildLink(request);
        if (request.callback == null) {
            return;
        }
        if (request.isAsync) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.callback.onResult(url, null);
                }
            });
        } else {
            // The error argument is always null in this stub.
            request.callback.onResult(url, null);
        }
    }

    static String buildLink(LinkRequest request) {
        StringBuilder link = new StringBuilder(LINK_BASE).append(branchKey(request.context)).append('?');
        for (String tag : request.tags) {
            appendParam(link, "tags", tag);
        }
        appendParam(link, "channel", request.channel);
        appendParam(link, "feature", request.feature);
        appendParam(link, "stage", request.stage);
        appendParam(link, "campaign", request.campaign);
        appendParam(link, "source", "android");
        String data = request.params == null ? "{}" : request.params.toString();
        appendParam(link, "data", Base64.encodeToString(data.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP));
        link.setLength(link.length() - 1);
        return link.toString();
    }

    private static void appendParam(StringBuilder link, String name, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        try {
            link.append(name).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's Branch key from its manifest meta-data, or "" when it has none. */
    private static String branchKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String key = metaData == null ? null : metaData.getString(KEY_META_DATA);
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
