/*
 * Provides a fluent builder that collects link attributes and JSON post data and hands them to the
 * session as one link request. Subclasses set channel, stage, feature, campaign and timeout, and
 * callers add tags and key/value params. The session is looked up once in the constructor, and
 * dispatch either submits a synchronous LinkRequest built from those fields or reports an error to
 * the callback.
 */
package zalsavel;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete subclass type, so putStringParam and putArrayParam return the subclass and
 * chained setters stay available.
 */
public abstract class BranchBuilder<T extends BranchBuilder> {

    protected JSONObject postData;
    protected BranchSession branch;
    protected String channel;
    protected String stage;
    protected String feature;
    protected String campaign;
    protected ArrayList<String> tags;
    protected int retries = 0;
    protected int timeout = 0;
    private final Context appContext;

    protected BranchBuilder(Context appContext) {
        this.branch = BranchSession.getInstance();
        // The application context is kept instead of the given one, so the builder does not hold
        // on to a short-lived Activity.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * The tag list is created on first use and each call appends to it, so repeated calls
     * accumulate tags, duplicates included.
     */
    public final BranchBuilder addTags(ArrayList tags) {
        if(this.tags == null) this.tags = new ArrayList<String>();
        this.tags.addAll(tags);

        return this;
    }

    public final T putStringParam(final String key, final String value) {
        try {
            // postData is created lazily, so it stays null when no param is ever put.
            if(this.postData == null) this.postData = new JSONObject();
            this.postData.put(key, value);

        } catch(JSONException e) {
        }

        return (T) this;
    }

    public final T putArrayParam(final String key, final JSONArray value) {
        try {
            if(this.postData == null) this.postData = new JSONObject();
            this.postData.put(key, value);

        } catch(JSONException e) {
        }

        return (T) this;
    }

    protected final void dispatch(BranchSession.BranchCallback callback) {
        // branch was captured at construction, so a session created after the builder exists is
        // not seen here.
        if(this.branch != null) {
            LinkRequest dispatch = new LinkRequest(appContext,
                    this.channel,
                    this.retries,
                    this.timeout,
                    this.tags,
                    this.stage,
                    this.feature,
                    this.campaign,
                    BranchUtil.formatParams(BranchUtil.filterParams(postData)), callback, true);

            // The request is flagged as not asynchronous before it is submitted to the session.
            dispatch.isAsync = false;
            this.branch.submitLinkRequest(dispatch);
        } else if(callback != null) {
            callback.onResult(null, new BranchServerError("session has not been initialized", -101));
        }

    }
}
