/*
 * Exposes two yes-or-no checks: whether the source has ended and whether it is ready.
 */
package zalsavel;

public interface BufferStatus {
    boolean isEnded();

    boolean isReady();
}
