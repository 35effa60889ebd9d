/*
 * Optional parameters for an ad request, copied field by field from a Builder whose fields all
 * start as null.
 */
package zalsavel;

import com.elbelor.sdk.VPAdView;

import java.util.HashMap;

public final class AdRequestData {
    public Integer limit;
    public Integer position;
    public VPAdView.aux adOptions;
    public HashMap<String, String> extras;

    public static final class Builder {
        public Integer limit;
        public Integer position;
        private VPAdView.aux adOptions;
        private HashMap<String, String> extras;
        
        /**
         * Every field starts null; limit and position are public and are set directly on the
         * builder before build().
         */
        public Builder() {
            limit = null;
            position = null;
            adOptions = null;
            extras = null;
        }

        public final AdRequestData build() {
            AdRequestData requestData = new AdRequestData();
            requestData.limit = limit;
            requestData.position = position;
            requestData.adOptions = adOptions;
            requestData.extras = extras;
            return requestData;
        }
    }
}
