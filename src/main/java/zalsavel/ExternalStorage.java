/*
 * Static pass-throughs to the context's app-specific external cache and files directories.
 */
package zalsavel;

import android.content.Context;

import java.io.File;

class ExternalStorage {

    public static File getExternalCacheDir(Context context) {
        // The platform returns null when shared storage is unavailable, and callers must handle
        // that.
        return context.getExternalCacheDir();
    }

    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }
}
