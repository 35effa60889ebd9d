package zalsavel;

/**
 * onComplete receives a response of any HTTP status. onIncomplete means no response object was
 * produced.
 */
public interface ResponseListener {
    void onComplete(HttpClient2 client, HttpResponse2 response);
    void onIncomplete(HttpClient2 client);
}
