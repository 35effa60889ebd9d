/*
 * Tracks the analytics session in one static instance that setup makes. start opens a session with
 * a fresh random id, refreshSessionId renews the id only after a gap longer than the timeout, and
 * getSessionId gives the current id to callers. setup must run before instance is used, and
 * calling it again replaces the instance along with all its state. The methods that touch the id
 * are synchronized on the instance.
 */
package zalsavel;

import java.util.UUID;

/**
 * The analytics session: its id, when it started and when the last ping went out. A session
 * that stayed without a ping for longer than the configured "SessionTimeout" gets a new id with
 * the next ping. Shared state; the core's worker thread is the only writer besides stopSession.
 */
public final class SessionId {

    /**
     * Null until setup runs.
     */
    public static SessionId instance;

    private final long timeoutMs;
    private String sessionId;

    /** Set once setup has run, that is once the core is initialized. */
    public boolean initialized;
    /** Whether a session is running (between start and the end event). */
    public boolean active;
    /** When the running session started, 0 when none runs. */
    public long startTime;
    /** When the session was last started or refreshed, 0 when none runs. */
    public long lastActiveTime;
    /** When the last ping was sent. */
    public long lastSentTime;

    private SessionId(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        this.initialized = true;
    }

    public static void setup(DefaultConfig config) {
        // The default is 30 minutes in milliseconds. A configured value that parses replaces it
        // and is also read as milliseconds, so "45" means 45 ms, not minutes.
        long timeout = 30L * 60L * 1000L;
        try {
            // A missing key gives parseLong a null, which also throws NumberFormatException, so
            // the default is kept.
            timeout = Long.parseLong(config.get("SessionTimeout"));
        } catch (NumberFormatException e) {
            // keeps the default
        }
        instance = new SessionId(timeout);
    }

    /**
     * Starts a session with a new id and sends the start event; does nothing while one runs.
     */
    public final void start() {
        // The state changes under the lock, but the start event is sent after the lock is
        // released, so a slow send does not hold up the other synchronized methods.
        synchronized (this) {
            if (active) {
                return;
            }
            long now = System.currentTimeMillis();
            sessionId = newId();
            active = true;
            startTime = now;
            lastActiveTime = now;
            lastSentTime = now;
        }
        new SessionStartEvent().send();
    }

    /**
     * Gives the session a new id when the last ping is older than the timeout.
     */
    public final synchronized void refreshSessionId() {
        long now = System.currentTimeMillis();
        // Example: with the 30-minute default and the last ping 31 minutes ago, the gap exceeds
        // the timeout and a new id is made; at 29 minutes the id stays.
        if (sessionId == null || now - lastSentTime > timeoutMs) {
            sessionId = newId();
        }
        lastActiveTime = now;
    }

    /**
     * The id events carry; null before the first session started.
     */
    public final synchronized String getSessionId() {
        return sessionId;
    }

    private static String newId() {
        // UUID text is 36 characters with four dashes, so the id is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
