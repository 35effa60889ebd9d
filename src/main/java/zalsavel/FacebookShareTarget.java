/*
 * First tries a plain-text share aimed at the Facebook app. If no activity resolves it and the app
 * is not required, it cuts the first link out of the text and opens Facebook's web sharer with
 * that link.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the invitation post through the Facebook app. Without the app, and unless the app is
 * required, the post's link is shared through Facebook's web sharer instead.
 */
public final class FacebookShareTarget extends ShareTarget {
    private static final String PACKAGE = "com.facebook.katana";
    private final boolean requireApp;

    public FacebookShareTarget(String text, boolean requireApp) {
        super(text);
        this.requireApp = requireApp;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = sendText(text, PACKAGE);
        // With requireApp set, the app intent is returned even when nothing can handle it.
        if (intent.resolveActivity(context.getPackageManager()) != null || requireApp) {
            return intent;
        }
        String link = text;
        // The link runs from the first "http" to the next space or to the end of the text, so
        // "Read this httpX now" gives "httpX". Text with no "http" is sent whole.
        int start = text == null ? -1 : text.indexOf("http");
        if (start >= 0) {
            int end = text.indexOf(' ', start);
            link = end < 0 ? text.substring(start) : text.substring(start, end);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
    }
}
