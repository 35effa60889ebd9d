package zalsavel;

/**
 * Routes a completed response to one callback per status family.
 */
public abstract class StatusResponseHandler extends DefaultResponseListener {

    @Override
    public final void onComplete(final HttpClient2 request, final HttpResponse2 response) {
	final String statusCode = String.valueOf(response.statusCode);
	// Only the first two digits of the code are compared, e.g. 204 → "20" → onSuccess. Codes
	// matching none of the four prefixes go to onOtherStatus.
	if (statusCode.startsWith("20")) { // 200, 204 etc
	    onSuccess(request, response);
	} else if (statusCode.startsWith("30")) { // 301, 302 etc
	    onRedirect(request, response);
	} else if (statusCode.startsWith("40")) { // 403, 404 etc
	    onClientError(request, response);
	} else if (statusCode.startsWith("50")) { // 500 etc
	    onServerError(request, response);
	} else {
	    onOtherStatus(request, response);
	}

    }

    public abstract void onSuccess(HttpCall request, HttpResponse2 response);

    public abstract void onRedirect(HttpCall request, HttpResponse2 response);

    public abstract void onClientError(HttpCall request, HttpResponse2 response);

    public abstract void onServerError(HttpCall request, HttpResponse2 response);

    public abstract void onOtherStatus(HttpCall request, HttpResponse2 response);

}
