/*
 * Declares callbacks for an OkHttp request's failure, which carries an error result, or its
 * success.
 */
package zalsavel;

import okhttp3.Request;
import okhttp3.Response;

public interface ResponseHandler {
    void onFailure(Request request, ErrorResult<?> failure);

    void onSuccess(Response response, Request request);
}
