/*
 * Base of the share targets: each holds the text to share and builds its own intent in
 * createIntent, while sendText gives subclasses a ready plain-text send intent.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

/**
 * One entry of the invitation share chooser: the intent that shares a text through one app or
 * channel.
 */
public abstract class ShareTarget {
    protected final String text;

    protected ShareTarget(String text) {
        this.text = text;
    }

    /** The intent sharing the text here; null when this target cannot be offered. */
    public abstract Intent createIntent(Context context);

    /** A plain-text ACTION_SEND intent, limited to the given package when it is not null. */
    protected static Intent sendText(String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Without a package the intent stays implicit, so any app that handles plain-text sends
        // may receive it.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }
}
