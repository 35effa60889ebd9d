package zalsavel;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds pending, active and retired items bound to an activity. Subclasses decide how items are
 * processed and released.
 */
public abstract class ActivityBoundQueue<T> {

    protected Runnable pendingAction;
    protected AppCompatActivity activity;
    protected int activityMode = 1;
    protected final List<T> pendingItems = new ArrayList<>();
    protected final List<T> retiredItems = new ArrayList<>();
    final List<T> activeItems = new ArrayList<>();

    /**
     * Binds the queue to the given activity; when canRun() allows it, items
     * belonging to any other activity are released from all lists.
     *
     * @param activity
     * @param mode
     */
    public final void attach(AppCompatActivity activity, int mode) {
        this.activity = activity;
        this.activityMode = mode;
        // Pruning happens only when canRun allows it. The activity and mode are stored either way.
        if (canRun()) {
            pruneItems(activity, this.pendingItems);
            pruneItems(activity, this.activeItems);
            pruneItems(activity, this.retiredItems);
        }
    }

    /**
     * Releases and removes the items not belonging to the given activity,
     * or all items when the activity is null.
     *
     * @param activity
     * @param items
     */
    private void pruneItems(AppCompatActivity activity, List<T> items) {
        // Walks backward so that removing index i never shifts items not yet visited.
        int i = items.size() - 1;
        while (i >= 0) {
            T item = items.get(i);
            if (activity == null) {
                onRelease(item);
                items.remove(i);
            }
            else if (getActivityOf(item) != activity) {
                onRelease(item);
                items.remove(i);
            }
            --i;
        }
    }

    protected boolean canRun() {
        return true;
    }

    public final boolean runNext(Runnable action) {
        // The action is stored even when nothing is pending. The oldest pending item is processed
        // first.
        this.pendingAction = action;
        if (!this.pendingItems.isEmpty()) {
            process(this.pendingItems.remove(0));
            return true;
        }
        return false;
    }

    public final void releaseAll() {
        // A null activity releases every item, in the order retired, pending, active.
        pruneItems(null, this.retiredItems);
        pruneItems(null, this.pendingItems);
        pruneItems(null, this.activeItems);
    }

    public final int getPendingCount() {
        return pendingItems.size();
    }

    protected abstract void process(T item);

    protected abstract void onRelease(T item);

    protected abstract AppCompatActivity getActivityOf(T item);

    protected abstract void onStart();

}
