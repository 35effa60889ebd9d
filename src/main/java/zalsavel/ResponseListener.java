/*
 * Callback pair for a request: onComplete carries a response, and onIncomplete has none.
 */
package zalsavel;

public interface ResponseListener {
    void onComplete(SdkHttpClient client, SdkHttpResponse response);
    void onIncomplete(SdkHttpClient client);
}
