/*
 * Gives ResponseListener empty callbacks so subclasses override only the ones they need.
 */
package zalsavel;

public abstract class DefaultResponseListener implements ResponseListener {
    @Override
    public void onComplete(final SdkHttpClient request, final SdkHttpResponse response) {

    }

    @Override
    public void onIncomplete(final SdkHttpClient request) {

    }
}
