/*
 * One object handles both outcomes, so onFailure must cope with a status of 0.
 */
package zalsavel;

/**
 * Receives the outcome of one offer-wall (Adscend) request on the caller's handler thread:
 * onSuccess with the HTTP status and the parsed data, onFailure with the status (0 when no reply
 * arrived).
 */
public interface AdscendResponseListener {
    void onSuccess(int statusCode, Object data);

    void onFailure(int statusCode);
}
