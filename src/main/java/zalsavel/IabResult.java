/*
 * Pairs a billing response code with a readable message: a blank message is replaced by
 * IabHelper.getResponseDesc of the code, otherwise that description is appended.
 */
package zalsavel;

public final class IabResult {
    int responseCode;
    String message;
    public IabResult(int response, String message) {
        responseCode = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    @Override
    public final String toString() {
        return "IabResult: " + message;
    }
}
