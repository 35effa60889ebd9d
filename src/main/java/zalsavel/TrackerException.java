/*
 * Checked exception that keeps the underlying failure as its cause, so callers must catch or
 * declare it.
 */
package zalsavel;

/**
 * A tracker factory could not be set up.
 */
class TrackerException extends Exception {

    TrackerException(String message, Throwable cause) {
        super(message, cause);
    }
}
