// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): a request for a link with
// the given analytics fields and data.
package zalsavel;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LinkRequest {
    final Context context;
    final String channel;
    final int retries;
    final int timeout;
    final List<String> tags;
    final String stage;
    final String feature;
    final String campaign;
    final JSONObject params;
    final BranchSession.BranchCallback callback;
    public boolean isAsync;

    public LinkRequest(Context context, String channel, int retries, int timeout, ArrayList<String> tags,
            String stage, String feature, String campaign, JSONObject params,
            BranchSession.BranchCallback callback, boolean isAsync) {
        this.context = context;
        this.channel = channel;
        this.retries = retries;
        this.timeout = timeout;
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
        this.stage = stage;
        this.feature = feature;
        this.campaign = campaign;
        this.params = params;
        this.callback = callback;
        this.isAsync = isAsync;
    }
}
