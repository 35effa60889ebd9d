// Stand-in for the Millennial Media SDK (not served): only the type of its ad web view is named
// by the app.
package com.millennialmedia.internal;

import android.content.Context;
import android.webkit.WebView;

public class MMWebView extends WebView {
    public MMWebView(Context context) {
        super(context);
    }
}
