/*
 * BranchException subtype with a response code and message but no cause.
 */
package zalsavel;

final class SimpleDownloadException extends BranchException {
    public SimpleDownloadException(int responseCode, String message) {
        super(responseCode, message);
    }
}
