/*
 * Event payload that adds an "ask" entry to the parameters EventPayload builds.
 */
package zalsavel;

import java.util.HashMap;

public final class AskRequest extends EventPayload {

    public String ask;

    @Override
    public HashMap<String, Object> buildParams(ParamMap paramMap) {
        HashMap<String, Object> params = super.buildParams(paramMap);

        params.put("ask", this.ask);

        return params;
    }

    @Override
    public String toString() {
        // The string form leaves out ask and shows only the inherited event fields.
        return this.eventName + " : " + this.eventValue + ", " + this.dspCampaignId;
    }

}
