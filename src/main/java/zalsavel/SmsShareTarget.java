/*
 * Builds an SMS compose intent carrying the text and never returns null, so it is never skipped by
 * the chooser builder's null check.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the invitation text through the default SMS app.
 */
public final class SmsShareTarget extends ShareTarget {
    public SmsShareTarget(String text) {
        super(text);
    }

    @Override
    public Intent createIntent(Context context) {
        // The empty smsto: address leaves the recipient to the user, and the text goes in the
        // sms_body extra that SMS apps read.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return intent;
    }
}
