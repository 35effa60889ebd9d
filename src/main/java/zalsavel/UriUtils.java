/*
 * Recognises asset URIs by scheme and first path segment, and strips the fixed prefix to get the
 * path inside the assets.
 */
package zalsavel;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Tells the file URIs that point into the app's assets (file:///android_asset/...) and gives their asset path.
 */
final class UriUtils {
    private static final String ASSET_PATH_SEGMENT = "android_asset";
    private static final String ASSET_PREFIX = ContentResolver.SCHEME_FILE + ":///" + ASSET_PATH_SEGMENT + "/";

    static boolean isLocalAssetUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && ASSET_PATH_SEGMENT.equals(uri.getPathSegments().get(0));
    }

    static String getLocalPath(Uri uri) {
        // Gives fonts/a.ttf for that URI. The string must start with the prefix, so call this only
        // after isLocalAssetUri.
        return uri.toString().substring(ASSET_PREFIX.length());
    }
}
