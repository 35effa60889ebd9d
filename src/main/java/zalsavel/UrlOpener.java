/*
 * Opens a URL in whatever app handles ACTION_VIEW and, if none does, tries a fallback URL instead.
 */
package zalsavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class UrlOpener {

    // Only a successful launch of the fallback URL returns true.
    public static boolean openUrl(final Context context, final String url, final String fallbackUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NO_HISTORY keeps the opened activity off the back stack, and NEW_TASK allows launching
        // from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // Only ActivityNotFoundException leads to the fallback. A null or empty fallback falls
            // through to false, and any other exception from the first launch returns false at
            // once.
            final boolean hasFallbackUrl = !TextUtils.isEmpty(fallbackUrl);
            if (hasFallbackUrl) {
                final Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(fallbackIntent);
                    return true;
                } catch (final Exception e1) {
                    return false;
                }
            }
        } catch (final Exception e) {
            return false;
        }
        return false;
    }


}
