/*
 * Builds the share Intent by handing the text and the Twitter app's package name to the base
 * class's sendText.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

/**
 * Shares the invitation text through the Twitter app.
 */
public final class TwitterShareTarget extends ShareTarget {
    public TwitterShareTarget(String text) {
        super(text);
    }

    @Override
    public Intent createIntent(Context context) {
        return sendText(text, "com.twitter.android");
    }
}
