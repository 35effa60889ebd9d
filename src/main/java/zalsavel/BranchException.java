/*
 * Passes an error code, a message and an optional cause straight through to ErrorCodeException.
 */
package zalsavel;

public class BranchException extends ErrorCodeException {

    public BranchException(int errorCode, String message) {
        super(errorCode, message);
    }

    public BranchException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
