/*
 * Checked exception for in-app billing errors, with an optional message.
 */
package zalsavel;

public final class IabException extends Exception {
    public IabException() {
        super();
    }

    public IabException(String detailMessage) {
        super(detailMessage);
    }
}
