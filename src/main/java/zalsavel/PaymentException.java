/*
 * A checked exception that wraps an IabResult built from a response code and a message. The
 * result's message becomes the exception message, and a cause is kept when one is passed.
 */
package zalsavel;

@SuppressWarnings("serial")
public final class PaymentException extends Exception {
    IabResult error;

    public PaymentException(int response, String message, Exception ex) {
        this(new IabResult(response, message), ex);
    }

    private PaymentException(IabResult r, Exception cause) {
        super(r.message, cause);
        this.error = r;
    }

    /**
     * Delegates with a null cause, so getCause() on such an exception returns null.
     */
    private PaymentException(IabResult r) {
        this(r, null);
    }

    public PaymentException(int response, String message) {
        this(new IabResult(response, message));
    }
}
