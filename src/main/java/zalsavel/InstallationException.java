/*
 * Unchecked, so callers need not declare it; its constructor takes a message alone.
 */
package zalsavel;

/**
 * The installation id file could not be written or read; unchecked, it carries only the text of
 * the failure.
 */
public final class InstallationException extends RuntimeException {

    public InstallationException(String message) {
        super(message);
    }
}
