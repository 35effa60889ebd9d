/*
 * Computes the app's storage use when subscribed: internal plus external size is saved to
 * preferences, then emitted as a single Long before the stream completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.Observable;
import rx.Subscriber;

public final class CacheSizeCallback implements Observable.OnSubscribe {
    private final SettingsFragment fragment;

    public CacheSizeCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object emitter) {
        SettingsFragment fragment = this.fragment;

        Subscriber e = (Subscriber) emitter;

        // Both sizes are added together, on whichever thread the subscription runs;
        // fragment.getActivity() must be non-null for the internal part.
        final long externalStorageSize = FileDeviceUtils.getInternalStorageSize(fragment.getActivity()) +
                FileDeviceUtils.getExternalStorageSize();
        AppPreferences.setStorageUsed(externalStorageSize);
        e.onNext(Long.valueOf(externalStorageSize));
        e.onCompleted();
    }
}
