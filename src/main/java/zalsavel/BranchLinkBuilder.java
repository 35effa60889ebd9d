/*
 * Exposes chained setters for the link's channel, stage, timeout, feature and campaign. Every
 * setter only stores its value, and share sends whatever has been set through the inherited
 * dispatch.
 */
package zalsavel;

import android.content.Context;

public final class BranchLinkBuilder extends BranchBuilder<BranchLinkBuilder> {

    public BranchLinkBuilder(Context appContext) {
        super(appContext);
    }

    public final BranchLinkBuilder setChannel(final String channel) {
        this.channel = channel;
        return this;
    }

    public final BranchLinkBuilder setStage(final String stage) {
        this.stage = stage;
        return this;
    }

    public final BranchLinkBuilder setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    public final BranchLinkBuilder setFeature(final String feature) {
        this.feature = feature;
        return this;
    }

    public final BranchLinkBuilder setCampaign(final String campaign) {
        this.campaign = campaign;
        return this;
    }

    /**
     * Everything set on the builder must already be in place here, because dispatch reads the
     * fields at this moment.
     */
    public final void share(BranchSession.BranchCallback callback) {
        super.dispatch(callback);
    }
}
