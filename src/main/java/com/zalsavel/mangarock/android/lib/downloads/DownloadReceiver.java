/*
 * Connects system broadcasts and in-app download events to the download machinery and its
 * observers. onReceive branches on the intent action. Boot, storage mount, a wake-up and a
 * regained connection each restart BackgroundService with a resume action, and connectivity
 * changes also retune DownloadManager's concurrency. Notification clicks open MainActivity and
 * reset the active count. The app's own task and request actions are unpacked and passed to static
 * listener sets. The static notify methods send those app actions using the same extra keys that
 * onReceive reads back, so any key change must be made on both sides at once.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import zalsavel.AppPreferences;
import zalsavel.MangaReaderDownloader;
import zalsavel.NetworkCallbacks;
import zalsavel.NotificationRunnable;
import zalsavel.SqliteDownloadDatabase;

/**
 * Listener sets and the background handler are static, so every receiver instance shares them;
 * only the database field belongs to a single instance.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static ILogger logger = Logger.getLogger();
    /**
     * Each listener set stays null until its first add call. While a set is null, onReceive skips
     * that action's fan-out, so events sent before anyone registers are dropped, not queued.
     */
    private static Set<TaskReloadedListener> taskReloadedListeners;
    private static Set<TaskStartedListener> taskStartedListeners;
    private static Set<TaskCompletedListener> taskCompletedListeners;
    private static Set<RequestListener> requestListeners;
    private static Set<ConnectivityListener> connectivityListeners;
    /**
     * A single looper thread, shared by all instances, that takes notification-click work off the
     * thread running onReceive.
     */
    private static Handler backgroundHandler;
    /**
     * Created on the first onReceive of this instance and reused by later calls on the same
     * instance.
     */
    NetworkCallbacks database = null;

    static {
        // The thread starts once when the class loads and nothing here quits it, so the handler
        // stays usable for the life of the process.
        HandlerThread handlerThread = new HandlerThread("DownloadReceiver");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (database == null) {
            database = new SqliteDownloadDatabase(context);
        }
        String action = intent.getAction();
        // Boot and storage mount send the same explicit ACTION_RESUME intent to BackgroundService
        // that a wake-up and a reconnect send; the receiver itself resumes nothing.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            logger.d("DownloadReceiver", "Received broadcast intent for " + Intent.ACTION_BOOT_COMPLETED);
            Intent intent1 = new Intent(context, BackgroundService.class);
            intent1.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
            context.startService(intent1);

        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            logger.d("DownloadReceiver", "Received broadcast intent for " + Intent.ACTION_MEDIA_MOUNTED);
            Intent intent1 = new Intent(context, BackgroundService.class);
            intent1.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
            context.startService(intent1);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // getActiveNetworkInfo may return null when no network is active. A null result and a
            // network that is present but not connected are both treated as offline, and a resume
            // is requested only when connected.
            NetworkInfo info
                    = ((ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if(info!=null && info.isConnected())
            {
                Intent intent1 = new Intent(context, BackgroundService.class);
                intent1.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
                context.startService(intent1);
            }

            // Both flags stay false when offline, which leaves the concurrency limit as it was
            // rather than lowering it.
            boolean isWifiConnected = false;
            boolean isMobileConnected = false;

            if (info != null && info.isConnected()) {
                isWifiConnected = info.getType()== ConnectivityManager.TYPE_WIFI;
                isMobileConnected = info.getType()== ConnectivityManager.TYPE_MOBILE;
            }

            try {
                // Example: on Wi-Fi with isDownloadWithWifiMaximum true the limit becomes 4,
                // otherwise 2. Mobile data gives 1. Any other connected type, such as ethernet,
                // matches neither branch and keeps the current limit.
                if (isWifiConnected) {
                    DownloadManager.getInstance().setMaxConcurrentTasks(AppPreferences.isDownloadWithWifiMaximum()? 4 : 2);
                    // Connectivity listeners are told only when the new network is Wi-Fi, not on
                    // mobile data or on disconnect.
                    for (ConnectivityListener listener : connectivityListeners) {
                        if (listener != null) {
                            listener.onConnectivityChanged();
                        }
                    }
                } else if (isMobileConnected) {
                    DownloadManager.getInstance().setMaxConcurrentTasks(1);
                }
            } catch (Exception e) {
                // Any exception thrown while changing the limit or notifying listeners is logged
                // and swallowed here, so the remaining branches of onReceive are unaffected.
                logger.w("DownloadReceiver", "Failed to change the max number of concurrent downloads");
            }
        } else if (action.equals("android.intent.action.DOWNLOAD_WAKEUP")) {
            Intent intent1 = new Intent(context, BackgroundService.class);
            intent1.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
            context.startService(intent1);
        } else if (action.equals("android.intent.action.DOWNLOAD_OPEN") || action.equals("android.intent.action.DOWNLOAD_LIST") ||
                action.equals("android.intent.action.DOWNLOAD_HIDE")) {
            // goAsync keeps the broadcast open after onReceive returns so the work can run on
            // backgroundHandler. The PendingResult travels with the runnable because it has to be
            // finished once that work is done.
            PendingResult pr = goAsync();
            if (pr != null) {
                backgroundHandler.post(new NotificationRunnable(this, context, intent, pr));
            } else {
                // Without a PendingResult the notification work runs synchronously here, on the
                // thread that called onReceive.
                logger.log("DownloadReceiver", "handle notification broadcast in UI thread");
                handleNotificationIntent(context, intent);
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_TASK_RELOADED".equals(action)) {
            logger.log("DownloadReceiver", "handleTaskReloadedAction");
            // Missing int and long extras fall back to 0 and a missing urls list to null, and
            // listeners receive these defaults unchanged.
            if (taskReloadedListeners != null) {
                // Extract extra data from the intent
                int mangaId = intent.getIntExtra("manga_id", 0);
                int chapterId = intent.getIntExtra("chapter_id", 0);
                long taskId = intent.getLongExtra("task_id", 0);
                ArrayList<String> urls = intent.getStringArrayListExtra("urls");
                for (TaskReloadedListener listener : taskReloadedListeners) {
                    if (listener != null) listener.onTaskReloaded(chapterId, taskId, urls);
                }
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_TASK_STARTED".equals(action)) {
            logger.log("DownloadReceiver", "handleTaskStartedAction");
            // Arguments are passed in the order mangaId, chapterId, taskId, matching
            // TaskStartedListener.
            if (taskStartedListeners != null) {
                // Extract extra data from the intent
                int mangaId = intent.getIntExtra("manga_id", 0);
                int chapterId = intent.getIntExtra("chapter_id", 0);
                long taskId = intent.getLongExtra("task_id", 0);
                for (TaskStartedListener listener : taskStartedListeners) {
                    if (listener != null) listener.onTaskStarted(mangaId, chapterId, taskId);
                }
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_TASK_COMPLETED".equals(action)) {
            logger.log("DownloadReceiver", "handleTaskCompletedAction");
            if (taskCompletedListeners != null) {
                // Extract extra data from the intent
                int mangaId = intent.getIntExtra("manga_id", 0);
                int chapterId = intent.getIntExtra("chapter_id", 0);
                long taskId = intent.getLongExtra("task_id", 0);
                int status = intent.getIntExtra("status", 0);
                // message is null when the sender put no message extra.
                String message = intent.getStringExtra("message");
                for (TaskCompletedListener listener : taskCompletedListeners) {
                    if (listener != null)
                        listener.onTaskCompleted(mangaId, chapterId, taskId, status, message);
                }
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_REQUEST_MODIFIED".equals(action)) {
            logger.log("DownloadReceiver", "handleRequestModifiedAction");
            // The modified, completed and partially completed request actions all go to
            // requestListeners, so each registered RequestListener receives all three kinds of
            // event.
            if (requestListeners != null) {
                // Extract extra data from the intent
                long taskId = intent.getLongExtra("task_id", 0);
                long requestId = intent.getLongExtra("request_id", 0);
                String urlOld = intent.getStringExtra("old_url");
                String urlNew = intent.getStringExtra("new_url");
                for (RequestListener listener : requestListeners) {
                    if (listener != null)
                        listener.onRequestModified(taskId, requestId, urlOld, urlNew);
                }
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_REQUEST_COMPLETED".equals(action)) {
            logger.log("DownloadReceiver", "handleRequestCompletedAction");
            if (requestListeners != null) {
                // Extract extra data from the intent
                long taskId = intent.getLongExtra("task_id", 0);
                int mangaId = intent.getIntExtra("manga_id", 0);
                int status = intent.getIntExtra("status", 0);
                long requestId = intent.getLongExtra("request_id", 0);
                String urls = intent.getStringExtra("urls");
                int numOkSuccess = intent.getIntExtra("num_request_success", 0);
                // will_retry defaults to false when the extra is absent.
                boolean willRetry = intent.getBooleanExtra("will_retry", false);
                for (RequestListener listener : requestListeners) {
                    if (listener != null)
                        listener.onRequestCompleted(mangaId, taskId, requestId, urls, status, numOkSuccess, willRetry);
                }
            }
        } else if ("com.zalsavel.mangarock.android.app.ACTION_REQUEST_PARTIAL_COMPLETED".equals(action)) {
            // Unlike the other app actions, this one logs nothing. It reads the same extras as the
            // request-completed branch except will_retry.
            if (requestListeners != null) {
                // Extract extra data from the intent
                long taskId = intent.getLongExtra("task_id", 0);
                int mangaId = intent.getIntExtra("manga_id", 0);
                int status = intent.getIntExtra("status", 0);
                long requestId = intent.getLongExtra("request_id", 0);
                String urls = intent.getStringExtra("urls");
                int numOkSuccess = intent.getIntExtra("num_request_success", 0);
                for (RequestListener listener : requestListeners) {
                    if (listener != null)
                        listener.onRequestPartiallyCompleted(mangaId, taskId, requestId, urls, status, numOkSuccess);
                }
            }
        }
    }

    /**
     * DOWNLOAD_LIST and DOWNLOAD_OPEN behave the same way. Each opens MainActivity on a tab chosen
     * by the donwloads_completed extra and resets DownloadManager's active count only when that
     * extra is true. DOWNLOAD_HIDE always resets the count. onReceive calls this inline when
     * goAsync gives no PendingResult.
     */
    public void handleNotificationIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.DOWNLOAD_LIST".equals(action)) {
            long mSelectedId = intent.getLongExtra("extra_download_id", 0);
            int mangaId = intent.getIntExtra("extra_manga_id", 0);
            // The extra key is read with its spelling as written, so senders must use exactly the
            // same spelling or complete stays false.
            boolean complete = intent.getBooleanExtra("donwloads_completed", false);

            openMainActivity(context, complete);
            if (complete) {
                DownloadManager.getInstance().resetActiveCount();
            }
        } else if ("android.intent.action.DOWNLOAD_OPEN".equals(action)) {
            boolean complete = intent.getBooleanExtra("donwloads_completed", false);
            long mSelectedId = intent.getLongExtra("extra_download_id", 0);
            int mangaId = intent.getIntExtra("extra_manga_id", 0);

            openMainActivity(context, complete);
            if (complete) {
                DownloadManager.getInstance().resetActiveCount();
            }

        } else if ("android.intent.action.DOWNLOAD_HIDE".equals(action)) {
            boolean complete = true;
            if (complete) {
                DownloadManager.getInstance().resetActiveCount();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a non-Activity context
     * such as a receiver's. CLEAR_TASK removes any existing task so MainActivity starts fresh.
     * select_tab is 5 when downloads are complete and 6 otherwise.
     */
    private static void openMainActivity(Context context, boolean complete) {
        Intent intent = null;
        intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("select_tab", complete ? 5 : 6);
        context.startActivity(intent);
    }

    /**
     * Listener callbacks run on the thread that calls onReceive, with the values unpacked from the
     * matching broadcast.
     */
    public static interface TaskReloadedListener {
        /**
         * urls is the list read by getStringArrayListExtra, so it is null when the broadcast
         * carried none.
         */
        void onTaskReloaded(int chapterId, long taskId, ArrayList urls);
    }

    public static interface TaskStartedListener {
        void onTaskStarted(int mangaId, int chapterId, long taskId);
    }

    public static interface TaskCompletedListener {
        void onTaskCompleted(int mangaId, int chapterId, long taskId, int status, String detail);
    }

    /**
     * One listener object receives all three request events, so implementations must handle each
     * of them.
     */
    public static interface RequestListener {
        void onRequestModified(long taskId, long requestId, String urlOld, String urlNew);

        void onRequestPartiallyCompleted(int mangaId, long taskId, long requestId, String urls, int status, int numOkSuccess);

        /**
         * numOkSuccess and willRetry arrive only through this callback; the partial variant has no
         * retry flag.
         */
        void onRequestCompleted(int mangaId, long taskId, long requestId, String urls, int status, int numOkSuccess, boolean willRetry);
    }

    public static interface ConnectivityListener {
        void onConnectivityChanged();
    }

    /**
     * Only MangaReaderDownloader can register for reloads, and it must be a TaskReloadedListener
     * for this add to compile against the set's element type.
     */
    public static void addTaskReloadedListener(MangaReaderDownloader listener) {
        if (taskReloadedListeners == null) {
            // The keys are held weakly, so a listener that nothing else references can drop out of
            // the set; callers must keep their own reference. Adding the same listener twice
            // leaves a single entry.
            taskReloadedListeners = Collections.newSetFromMap(new WeakHashMap<TaskReloadedListener, Boolean>());
        }
        taskReloadedListeners.add(listener);
    }

    /**
     * Ignored when the listener is null or when no listener has been added yet.
     */
    public static void removeTaskReloadedListener(MangaReaderDownloader listener) {
        if (taskReloadedListeners != null && listener != null) {
            taskReloadedListeners.remove(listener);
        }
    }

    public static void addTaskStartedListener(TaskStartedListener listener) {
        if (taskStartedListeners == null) {
            // Created on first use with the same weak-key set pattern as the other listener sets.
            taskStartedListeners = Collections.newSetFromMap(new WeakHashMap<TaskStartedListener, Boolean>());
        }
        taskStartedListeners.add(listener);
    }

    /**
     * A null listener, or a call made before any add, is ignored.
     */
    public static void removeTaskStartedListener(TaskStartedListener listener) {
        if (taskStartedListeners != null && listener != null) {
            taskStartedListeners.remove(listener);
        }
    }

    public static void addTaskCompletedListener(TaskCompletedListener listener) {
        if (taskCompletedListeners == null) {
            taskCompletedListeners = Collections.newSetFromMap(new WeakHashMap<TaskCompletedListener, Boolean>());
        }
        taskCompletedListeners.add(listener);
    }

    public static void removeTaskCompletedListener(TaskCompletedListener listener) {
        if (taskCompletedListeners != null && listener != null) {
            taskCompletedListeners.remove(listener);
        }
    }

    /**
     * Registering here subscribes the listener to the modified, completed and partially completed
     * request actions at once.
     */
    public static void addRequestListener(RequestListener listener) {
        if (requestListeners == null) {
            requestListeners = Collections.newSetFromMap(new WeakHashMap<RequestListener, Boolean>());
        }
        requestListeners.add(listener);
    }

    public static void removeRequestListener(RequestListener listener) {
        if (requestListeners != null && listener != null) {
            requestListeners.remove(listener);
        }
    }

    /**
     * connectivityListeners stays null until this is first called.
     */
    public static void addConnectivityListener(ConnectivityListener listener) {
        if (connectivityListeners == null) {
            connectivityListeners = Collections.newSetFromMap(new WeakHashMap<ConnectivityListener, Boolean>());
        }
        connectivityListeners.add(listener);
    }

    public static void removeConnectivityListener(ConnectivityListener listener) {
        if (connectivityListeners != null && listener != null) {
            connectivityListeners.remove(listener);
        }
    }

    /**
     * setPackage limits delivery to receivers in this app's package. Receivers of this class turn
     * the broadcast into onTaskStarted calls on every registered TaskStartedListener.
     */
    public static void notifyTaskStarted(Context context, int mangaId, int chapterId, long taskId) {
        logger.log("DownloadReceiver", "notifyTaskStarted taskID = " + taskId);
        Intent taskIntent = new Intent();
        taskIntent.setAction("com.zalsavel.mangarock.android.app.ACTION_TASK_STARTED");
        taskIntent.setPackage(context.getPackageName());
        taskIntent.putExtra("task_id", taskId);
        taskIntent.putExtra("manga_id", mangaId);
        taskIntent.putExtra("chapter_id", chapterId);
        context.sendBroadcast(taskIntent);
    }

    /**
     * urls must be an ArrayList or null because it is cast for putStringArrayListExtra; any other
     * List implementation throws ClassCastException. mangaId is sent, but reload listeners do not
     * receive it.
     */
    public static void notifyTaskReloaded(Context context, int mangaId, int chapterId, long taskId, List<String> urls) {
        logger.log("DownloadReceiver", "notifyTaskReloaded taskID = " + taskId);
        Intent taskIntent = new Intent();
        taskIntent.setAction("com.zalsavel.mangarock.android.app.ACTION_TASK_RELOADED");
        taskIntent.setPackage(context.getPackageName());
        taskIntent.putExtra("task_id", taskId);
        taskIntent.putExtra("manga_id", mangaId);
        taskIntent.putExtra("chapter_id", chapterId);
        taskIntent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        context.sendBroadcast(taskIntent);
    }

    /**
     * status and message travel unchanged to onTaskCompleted, where message becomes the detail
     * argument.
     */
    public static void notifyTaskCompleted(Context context, int mangaId, int chapterId, long taskId, int status, String message) {
        logger.log("DownloadReceiver", "notifyTaskCompleted taskID = " + taskId + " status = " + status);
        Intent taskIntent = new Intent();
        taskIntent.setAction("com.zalsavel.mangarock.android.app.ACTION_TASK_COMPLETED");
        taskIntent.setPackage(context.getPackageName());
        taskIntent.putExtra("task_id", taskId);
        taskIntent.putExtra("manga_id", mangaId);
        taskIntent.putExtra("chapter_id", chapterId);
        taskIntent.putExtra("status", status);
        taskIntent.putExtra("message", message);
        context.sendBroadcast(taskIntent);
    }

    /**
     * old_url and new_url become the urlOld and urlNew arguments of onRequestModified on every
     * registered RequestListener.
     */
    public static void notifyRequestModified(Context context, long taskId, long requestId, String urlOld, String urlNew) {
        logger.log("DownloadReceiver", "notifyRequestCompleted taskID = " + taskId + " requestId = " + requestId);
        Intent taskIntent = new Intent();
        taskIntent.setAction("com.zalsavel.mangarock.android.app.ACTION_REQUEST_MODIFIED");
        taskIntent.setPackage(context.getPackageName());
        taskIntent.putExtra("task_id", taskId);
        taskIntent.putExtra("request_id", requestId);
        taskIntent.putExtra("old_url", urlOld);
        taskIntent.putExtra("new_url", urlNew);
        context.sendBroadcast(taskIntent);
    }

    /**
     * Packs the nine extras that onReceive's request-completed branch reads back, including
     * num_request_success and will_retry. A renamed key there falls back to 0 or false without an
     * error.
     */
    public static void notifyRequestCompleted(Context context, int mangaId, long taskId, long requestId,
                                              String urls, int status, int numOkSuccess, boolean willRetry) {
        logger.log("DownloadReceiver", "notifyRequestCompleted taskID = " + taskId + " requestId = " + requestId);
        Intent taskIntent = new Intent();
        taskIntent.setAction("com.zalsavel.mangarock.android.app.ACTION_REQUEST_COMPLETED");
        taskIntent.setPackage(context.getPackageName());
        taskIntent.putExtra("manga_id", mangaId);
        taskIntent.putExtra("task_id", taskId);
        taskIntent.putExtra("request_id", requestId);
        taskIntent.putExtra("urls", urls);
        taskIntent.putExtra("status", status);
        taskIntent.putExtra("num_request_success", numOkSuccess);
        taskIntent.putExtra("will_retry", willRetry);
        context.sendBroadcast(taskIntent);
    }
}
