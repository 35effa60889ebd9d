/*
 * Handles a boolean result for the settings screen: true opens MigrateDataActivity from the
 * fragment's activity, false does nothing.
 */
package zalsavel;

import android.content.Intent;
import android.os.Bundle;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import java.io.Serializable;
import rx.functions.Action1;

public final class MigrateDataResultListener implements Action1 {
    private final SettingsFragment fragment;

    public MigrateDataResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object passToPickTarget) {
        SettingsFragment fragment = this.fragment;

        // The argument is unboxed from Boolean, so it must be a non-null Boolean.
        if ((boolean) passToPickTarget) {
            // An empty argument list still yields a bundle, whose extras are added to the intent.
            Serializable[] args = new Serializable[0];

            Intent intent = new Intent(fragment.getActivity(), MigrateDataActivity.class);
            Bundle arg = AppUtils.createBundle(args);
            intent.putExtras(arg);
            fragment.startActivity(intent);
        }
    }
}
