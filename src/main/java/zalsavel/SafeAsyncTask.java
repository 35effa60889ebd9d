/*
 * AsyncTask base that keeps its caller only through a weak reference and splits the work into
 * runTask on the background thread plus onResult or onError on the UI thread. An exception from
 * runTask is stored instead of propagating, and onPostExecute picks one of the two callbacks
 * depending on whether an error was stored. Subclasses use isCallerFinished to avoid touching an
 * activity or fragment that has gone away.
 */
package zalsavel;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.lang.ref.WeakReference;

/**
 * A custom AsyncTask implementation, which can safely handle a WeakReference to the caller
 * Caller can be an Activity, Fragment (support, normal), or any other
 */
public abstract class SafeAsyncTask<Caller, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected WeakReference<Caller> callerRef;
    ILogger logger = Logger.getLogger();
    /**
     * Fixed at construction from the caller's type; isCallerFinished returns false for any caller
     * that was not an activity or fragment.
     */
    private boolean callerIsUiComponent = false;
    private Throwable error = null;

    public SafeAsyncTask(Caller caller) {
        this.callerRef = new WeakReference<>(caller);
        if (caller instanceof Activity || caller instanceof Fragment || caller instanceof android.app.Fragment) {
            callerIsUiComponent = true;
        }
    }

    abstract public Result runTask(Params... params) throws
            Exception;

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return runTask(params);
        } catch (Exception e) {
            // A runTask that returns null without throwing still goes to onResult, because only a
            // stored error selects onError.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (error != null) {
            onError(error);
        } else {
            onResult(result);
        }
    }

    /**
     * Override this to handle if errors occured
     */
    public void onError(Throwable e) {
        logger.w(e.getMessage());
        e.printStackTrace();
        Crashlytics.logException(e);
        // Overrides that do not call super lose the logging, the crash report and this forwarding
        // to a caller that implements TaskErrorListener.
        if (callerRef.get() != null && callerRef.get() instanceof TaskErrorListener) {
            ((TaskErrorListener) callerRef.get()).onTaskError(e);
        }
    }

    public void onResult(Result result) {

    }

    /**
     * Return true if the given caller is closed, should cancel processing
     */
    final protected boolean isCallerFinished(Object caller) {
        if (!callerIsUiComponent) {
            return false;
        }
        if (caller instanceof Activity) {
            return caller == null || ((Activity) caller).isFinishing();
        } else if (caller instanceof android.support.v4.app.Fragment) {
            return caller == null || ((android.support.v4.app.Fragment) caller).getActivity() == null
                    || ((android.support.v4.app.Fragment) caller).getActivity().isFinishing();
        } else if (caller instanceof android.app.Fragment) {
            return caller == null || ((android.app.Fragment) caller).getActivity() == null
                    || ((android.app.Fragment) caller).getActivity().isFinishing();
        }
        // Reached for a UI caller whose current reference is no longer an activity or fragment,
        // for example null once the weak reference has been cleared, so a collected caller counts
        // as finished.
        return true;
    }

}
