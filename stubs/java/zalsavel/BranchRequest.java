// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): a request to the Branch API.
// There is no Branch service to answer it, so every request comes back unavailable.
package zalsavel;

import android.content.Context;

import org.json.JSONObject;

public class BranchRequest {
    /** HTTP 503: the service is unavailable. */
    static final int SERVICE_UNAVAILABLE = 503;

    public BranchRequest() {
    }

    public BranchRequest(Context context) {
    }

    public ServerResponse makeRequest(JSONObject body, String url, String path, int timeout) {
        // Sends nothing and always answers 503 with no body; the library's request goes over HTTP.
        return new ServerResponse(path, SERVICE_UNAVAILABLE, null);
    }
}
