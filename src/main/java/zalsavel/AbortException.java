/*
 * Checked throwable with no message or cause; it extends Throwable directly, so catch blocks for
 * Exception do not catch it.
 */
package zalsavel;

public final class AbortException extends Throwable {
    public AbortException() {
        super();
    }
}
