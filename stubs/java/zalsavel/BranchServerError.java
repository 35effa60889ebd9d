// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): an error reported to a
// Branch callback.
package zalsavel;

public class BranchServerError {
    private final String message;
    private final int errorCode;

    public BranchServerError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
