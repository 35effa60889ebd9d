/*
 * Produces the local interstitial's page as an Rx source. Each subscription reads the fragment's
 * banner at that moment and fails with IllegalStateException when it is null or empty. Otherwise
 * it emits one page string and completes. AdLoadSubscriber is the consumer that loads the page or
 * closes the fragment.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * Builds the page the local interstitial shows: its banner picture, scaled to fit the screen on a
 * black background. Emits the page's HTML once; a fragment without a banner gets an error.
 */
public final class AdLoadSubscribe implements Observable.OnSubscribe<String> {

    private final LocalInterstitialAdFragment fragment;

    public AdLoadSubscribe(LocalInterstitialAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Subscriber<? super String> subscriber) {
        String banner = fragment.banner;
        if (TextUtils.isEmpty(banner)) {
            subscriber.onError(new IllegalStateException("local interstitial without banner"));
            return;
        }
        // Locale.US keeps the formatting fixed, and %% yields a literal percent sign in the CSS.
        // htmlEncode escapes quotes and angle brackets so the banner stays inside the src
        // attribute.
        String html = String.format(Locale.US,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                        + "<body style=\"margin:0;padding:0;background:#000;\">"
                        + "<img src=\"%s\" style=\"display:block;width:100%%;height:100%%;object-fit:contain;\"/>"
                        + "</body></html>",
                TextUtils.htmlEncode(banner));
        // A subscriber that has already left gets neither the page nor completion.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(html);
            subscriber.onCompleted();
        }
    }
}
