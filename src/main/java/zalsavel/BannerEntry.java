/*
 * Base for viewer banners. Subclasses supply the view and the load, refresh and destroy steps, and
 * they update the shared loaded flag and fail count that callers read and reset.
 */
package zalsavel;

import android.view.View;

public abstract class BannerEntry {

    protected int failCount;
    protected boolean loaded;

    public abstract View getView();

    public abstract void load();

    public abstract void refresh();

    public abstract void destroy();

    public boolean isLoaded() {
        return loaded;
    }

    public final int getFailCount() {
        return failCount;
    }

    public final void resetFailCount() {
        failCount = 0;
    }
}
