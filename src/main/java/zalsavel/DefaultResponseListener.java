package zalsavel;

/**
 * No-op base, so subclasses override only the callbacks they need.
 */
public abstract class DefaultResponseListener implements ResponseListener {
    @Override
    public void onComplete(final HttpClient2 request, final HttpResponse2 response) {

    }

    @Override
    public void onIncomplete(final HttpClient2 request) {

    }
}
