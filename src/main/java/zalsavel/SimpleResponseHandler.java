/*
 * Reduces the status-based callbacks to two. Responses with 2xx and 3xx codes go to onResponse;
 * 4xx, 5xx and other codes, plus an incomplete request, all go to onError with no response.
 */
package zalsavel;

public abstract class SimpleResponseHandler extends StatusResponseHandler {

    /**
     * Subclasses implement only onResponse and onError, because the six routing methods are final.
     */
    public abstract void onResponse(SdkHttpResponse response);

    public abstract void onError();

    @Override
    public final void onIncomplete(final SdkHttpClient request) {
	onError();
    }

    @Override
    public final void onSuccess(final HttpCall request, final SdkHttpResponse response) {
	onResponse(response);
    }

    @Override
    public final void onRedirect(final HttpCall request, final SdkHttpResponse response) {
	onResponse(response);
    }

    @Override
    public final void onClientError(final HttpCall request, final SdkHttpResponse response) {
	onError();
    }

    @Override
    public final void onServerError(final HttpCall request, final SdkHttpResponse response) {
	onError();
    }

    @Override
    public final void onOtherStatus(final HttpCall request, final SdkHttpResponse response) {
	onError();
    }

}
