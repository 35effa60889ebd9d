/*
 * Exception that carries an HTTP-style response code, both through BranchException and in the
 * public statusCode field, with an optional cause.
 */
package zalsavel;

final class BranchStatusException extends BranchException {
    public int statusCode;

    public BranchStatusException(int responseCode, String message) {
        super(responseCode, message);
        statusCode = responseCode;
    }

    public BranchStatusException(int responseCode, String message, Exception exception) {
        super(responseCode, message, exception);
        statusCode = responseCode;
    }
}
