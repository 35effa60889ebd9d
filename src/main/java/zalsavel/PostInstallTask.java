/*
 * Base for post-install tasks. Subclasses set sortOrder and version, which PostInstallWorker uses
 * to select and order them, and implement execute.
 */
package zalsavel;

import android.content.Context;

public abstract class PostInstallTask {
    public String name;
    protected int sortOrder;
    protected int version;
    private Context context;

    public PostInstallTask(Context context) {
        name = "";
        this.context = context;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public abstract void execute();
}
