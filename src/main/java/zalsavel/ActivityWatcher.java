package zalsavel;

import android.app.Activity;

/**
 * Watches the activity an ad is shown in, so trackers know whether it is on screen.
 */
interface ActivityWatcher {

    /**
     * The watched activity, or null once it is gone.
     */
    Activity getActivity();

    /**
     * Starts watching; calling it again does nothing.
     */
    void register() throws RegistrationException;

    /**
     * Whether the watched activity is paused or stopped.
     */
    boolean isPaused();
}
