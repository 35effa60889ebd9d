// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): the answer to an API request.
package zalsavel;

import org.json.JSONObject;

public class ServerResponse {
    private final String tag;
    private final int statusCode;
    private final JSONObject body;

    public ServerResponse(String tag, int statusCode, JSONObject body) {
        this.tag = tag;
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getTag() {
        return tag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getObject() {
        return body;
    }
}
