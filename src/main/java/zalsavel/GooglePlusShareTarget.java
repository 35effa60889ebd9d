/*
 * Share target that passes the text held by ShareTarget, together with the Google+ app's package
 * name, to the inherited sendText.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

/**
 * Shares the invitation text through the Google+ app.
 */
public final class GooglePlusShareTarget extends ShareTarget {
    public GooglePlusShareTarget(String text) {
        super(text);
    }

    @Override
    public Intent createIntent(Context context) {
        return sendText(text, "com.google.android.apps.plus");
    }
}
