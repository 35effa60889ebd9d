/*
 * Base class whose subclasses get the context and the cache service as protected fields, both set
 * once in the constructor.
 */
package zalsavel;

import android.content.Context;

/**
 * Keeps a context together with the OrmliteMRCacheServiceImpl instance obtained for that context.
 */
public class DataManagerHolder {
    protected Context context;
    protected MangaDao dataManager;

    public DataManagerHolder(Context context) {
        this.context = context;
        this.dataManager = OrmliteMRCacheServiceImpl.getInstance(context);
    }
}
