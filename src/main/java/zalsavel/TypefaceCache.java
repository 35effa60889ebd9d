/*
 * Loads typefaces from the assets fonts folder, so path "a.ttf" reads "fonts/a.ttf", and caches
 * each one by path. The map's lock is held across the check and the load, so each path is created
 * only once.
 */
package zalsavel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public final class TypefaceCache {

    private final static SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap();

    public static Typeface loadTypeface(Context context, String path) {

        Typeface typeface;

        synchronized(typefaces) {
            if(typefaces.containsKey(path))
                return typefaces.get(path);

            try {
                typeface = Typeface
                                   .createFromAsset(context.getAssets(),
                                                    String.format("fonts/%s", new Object[] { path }));
                typefaces.put(path, typeface);

            } catch(RuntimeException e) {

                // A failed load returns null and caches nothing, so the next call tries again.
                return null;
            }
        }

        return typeface;
    }
}
