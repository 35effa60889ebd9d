/*
 * Subclasses implement start and stop around the measuring, and isActive reports whether it runs.
 */
package zalsavel;

/**
 * Measuring of one tracked ad, from start until stop.
 */
abstract class TrackingSession {

    abstract void start();

    abstract void stop();

    abstract boolean isActive();
}
