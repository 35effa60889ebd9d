/*
 * Share target whose intent sends the held text to one fixed app package through
 * ShareTarget.sendText.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

/**
 * Shares the invitation text through Facebook Messenger.
 */
public final class MessengerShareTarget extends ShareTarget {
    public MessengerShareTarget(String text) {
        super(text);
    }

    @Override
    public Intent createIntent(Context context) {
        // text is the field ShareTarget keeps from the constructor.
        return sendText(text, "com.facebook.orca");
    }
}
