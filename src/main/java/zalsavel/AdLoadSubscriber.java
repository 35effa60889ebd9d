/*
 * Consumes AdLoadSubscribe's page: onNext loads it into the fragment's web view, and onError logs
 * under the local interstitial placement and closes the fragment.
 */
package zalsavel;

import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

import rx.Subscriber;

/**
 * Shows the page built by AdLoadSubscribe in the interstitial's web view; when there is nothing
 * to show, the interstitial is dismissed.
 */
public final class AdLoadSubscriber extends Subscriber<String> {

    private final LocalInterstitialAdFragment fragment;

    public AdLoadSubscriber(LocalInterstitialAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(String html) {
        if (fragment.webView != null) {
            // The banner URL is the base, so relative paths in the page resolve against it.
            fragment.webView.loadDataWithBaseURL(fragment.banner, html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public final void onError(Throwable e) {
        LocalInterstitialAdFragment.LOCAL_INTERSTITIAL_PLACEMENT.error(e, "Cannot show the local interstitial");
        // Dismissal happens only while the fragment is attached, and state loss is allowed because
        // the error can arrive after state was saved.
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onCompleted() {
    }
}
