/*
 * Signals a missing chapter, manga or page list; it carries only the caller's message and no
 * cause.
 */
package zalsavel;

/**
 * The chapter, manga or page list asked for does not exist (any more). Unchecked, so it passes
 * through blocking Rx calls unchanged; the download service then skips the task instead of
 * counting it as a network failure.
 */
public final class NotFoundException extends RuntimeException {
    public NotFoundException(String message) {
        super(message);
    }
}
