package zalsavel;

import android.content.Context;

/**
 * Keeps a context together with the OrmliteMRCacheServiceImpl instance obtained for that context.
 */
public class ContextHolder2 {
    protected Context context;
    protected MangaDao dataManager;

    public ContextHolder2(Context context) {
        this.context = context;
        this.dataManager = OrmliteMRCacheServiceImpl.getInstance(context);
    }
}
