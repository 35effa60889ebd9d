/*
 * Selects and orders the post-install tasks that should run. getPendingTasks instantiates every
 * registered task class by reflection through its Context constructor. It keeps only tasks whose
 * version equals the current API version and sorts them by ascending sort order. Running the tasks
 * is left to the caller.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public final class PostInstallWorker {
    /**
     * Each registered class needs a public constructor taking only a Context. Otherwise
     * construction throws, and the class is skipped with a logged message.
     */
    private static final Set<Class<? extends PostInstallTask>> postInstallTaskClasses = new HashSet() {
        {
            add(PostInstallV38Task.class);
        }
    };
    public static ILogger logger = Logger.getLogger();
    private static PostInstallWorker instance;
    public int currentVersion;
    public Context context;

    public PostInstallWorker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PostInstallWorker getInstance(Context context) {
        // The first worker created is cached, and later calls ignore their context argument.
        if (instance == null) {
            instance = new PostInstallWorker(context.getApplicationContext());
            return instance;
        }

        return instance;
    }

    public ArrayList getPendingTasks() {
        ArrayList result = new ArrayList();
        for (Class clazz : postInstallTaskClasses) {
            try {
                PostInstallTask task = (PostInstallTask) clazz.getConstructor(Context.class).newInstance(context);
                if (task.version == ApiEndpoints.getApiVersion()) {
                    result.add(task);
                }
            } catch (Exception ex) {
                logger.log("PostInstallationWorker", ex.getMessage());
            }
        }
        Collections.sort(result, new PriorityComparator());
        return result;
    }

    public final class PriorityComparator implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            PostInstallTask t1 = (PostInstallTask) obj1;
            PostInstallTask t2 = (PostInstallTask) obj2;
            // Subtraction gives ascending order. For example, 38 - 40 = -2 places the order-38
            // task before the order-40 one.
            return t1.getSortOrder() - t2.getSortOrder();
        }
    }
}
