package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

public final class CacheSizeCallback implements AsyncStream.Source {
    private final SettingsFragment fragment;

    public CacheSizeCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object emitter) {
        SettingsFragment fragment = this.fragment;

        StreamSubscriber e = (StreamSubscriber) emitter;

        // Despite the name, this holds internal plus external size. The sum is saved to
        // preferences, emitted once, then completed.
        final long externalStorageSize = FileDeviceUtils.getInternalStorageSize(fragment.getActivity()) +
                FileDeviceUtils.getExternalStorageSize();
        AppPreferences.setStorageUsed(externalStorageSize);
        e.onNext(Long.valueOf(externalStorageSize));
        e.onCompleted();
    }
}
