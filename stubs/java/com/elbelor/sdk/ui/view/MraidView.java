// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): the MRAID ad web view. Only its type
// and its block types are named by the app.
package com.elbelor.sdk.ui.view;

import android.content.Context;
import android.webkit.WebView;

public class MraidView extends WebView {
    public MraidView(Context context) {
        super(context);
    }

    /** Blocking of ads by the user. */
    public static final class if_ {
        private if_() {
        }

        /** What a block applies to. */
        public enum iF {
            CAMPAIGN, CONTENT
        }
    }
}
