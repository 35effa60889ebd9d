/*
 * Static helpers that forward directly to the given Context to fetch its code-cache directory, its
 * no-backup files directory or a drawable by resource id.
 */
package zalsavel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

class ContextUtils {

    public static File getCodeCacheDir(Context ctx) {
        return ctx.getCodeCacheDir();
    }

    public static File getNoBackupFilesDir(Context ctx) {
        return ctx.getNoBackupFilesDir();
    }

    public static Drawable getDrawable(Context ctx, int id) {
        return ctx.getDrawable(id);
    }

}
