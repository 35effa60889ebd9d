package zalsavel;

/**
 * Routes a completed response to one callback per status family.
 */
public abstract class StatusResponseHandler extends DefaultResponseListener {

    @Override
    public final void onComplete(final SdkHttpClient request, final SdkHttpResponse response) {
	final String statusCode = String.valueOf(response.statusCode);
	// Only the first digit of the code is compared, e.g. 204 → "2" → onSuccess. Codes
	// matching none of the four prefixes go to onOtherStatus.
	if (statusCode.startsWith("2")) { // 200, 204 etc
	    onSuccess(request, response);
	} else if (statusCode.startsWith("3")) { // 301, 302 etc
	    onRedirect(request, response);
	} else if (statusCode.startsWith("4")) { // 403, 404 etc
	    onClientError(request, response);
	} else if (statusCode.startsWith("5")) { // 500 etc
	    onServerError(request, response);
	} else {
	    onOtherStatus(request, response);
	}

    }

    public abstract void onSuccess(HttpCall request, SdkHttpResponse response);

    public abstract void onRedirect(HttpCall request, SdkHttpResponse response);

    public abstract void onClientError(HttpCall request, SdkHttpResponse response);

    public abstract void onServerError(HttpCall request, SdkHttpResponse response);

    public abstract void onOtherStatus(HttpCall request, SdkHttpResponse response);

}
