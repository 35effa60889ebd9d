/*
 * Click handler for the new-version screen that opens the system security settings from the stored
 * activity; the clicked view is ignored.
 */
package zalsavel;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;

public final class NewVersionSecurityClickListener implements View.OnClickListener {
    private final NewVersionActivity activity;

    private NewVersionSecurityClickListener(NewVersionActivity activity) {
        this.activity = activity;
    }

    public static NewVersionSecurityClickListener create(NewVersionActivity activity) {
        return new NewVersionSecurityClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
