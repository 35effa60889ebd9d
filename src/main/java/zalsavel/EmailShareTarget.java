/*
 * Builds a mailto SENDTO intent carrying the subject and the text that ShareTarget holds.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the invitation as an email with a subject, through the mail apps.
 */
public final class EmailShareTarget extends ShareTarget {
    private final String subject;

    public EmailShareTarget(String subject, String body) {
        super(body);
        this.subject = subject;
    }

    @Override
    public Intent createIntent(Context context) {
        // A bare mailto scheme with ACTION_SENDTO offers only apps that handle mailto, and no
        // recipient is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
