/*
 * Rate-limits an action across app restarts by comparing the wall clock with the last run time
 * kept in the app preferences. tryAcquire both checks and records, so call it only at the moment
 * the action is about to run.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;

/**
 * Lets an action run at most once per period. The time of the last run is kept in the
 * preferences under "throttle-" plus the name, so the period also holds across restarts.
 */
public final class TimedThrottle {
    private final String key;
    private final long periodMillis;

    /**
     * @param name          key of this throttle in the preferences
     * @param periodSeconds shortest time between two runs
     */
    public TimedThrottle(String name, long periodSeconds) {
        this.key = "throttle-" + name;
        // Seconds become milliseconds here, so 3600 gives 3,600,000.
        this.periodMillis = periodSeconds * 1000L;
    }

    /**
     * True when the period has passed since the last run (or there was none); the run is then
     * recorded as happening now. False otherwise, and nothing changes.
     */
    public synchronized boolean tryAcquire() {
        // The lock is this instance, so two threads sharing one throttle cannot both pass between
        // the read and the write.
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so the first call passes.
        long last = App.getInstance().component.getPreferences().getLong(key, 0L);
        // A last time in the future (clock set back) does not block for the whole gap.
        if (last > now || now - last >= periodMillis) {
            Prefs.putLong(key, now);
            return true;
        }
        return false;
    }
}
