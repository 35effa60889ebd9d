/*
 * A view click listener that leaves MigrateDataDestActivity for BootstrapActivity. It builds an
 * Intent whose extras bundle comes from an empty array, starts it, then finishes the current
 * activity.
 */
package zalsavel;

import android.content.Intent;
import android.view.View;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

import java.io.Serializable;

public final class MigrateDataClickListener implements View.OnClickListener {

    private final MigrateDataDestActivity activity;

    private MigrateDataClickListener(MigrateDataDestActivity activity) {
        this.activity = activity;
    }

    public static MigrateDataClickListener of(MigrateDataDestActivity activity) {
        return new MigrateDataClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        // No values are passed, so AppUtils.createBundle works from a zero-length array.
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(activity, BootstrapActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        activity.startActivity(intent);
        // finish follows startActivity, so the current screen closes once the bootstrap screen has
        // been launched.
        activity.finish();
    }
}
