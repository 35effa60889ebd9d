/*
 * Unchecked exception that carries a message and, optionally, the exception that caused it.
 */
package zalsavel;

public final class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Exception cause) {
        super(message, cause);
    }
}
