/*
 * Dialog button listener for MainActivity. Any click starts EarnMoreRocksActivity from the
 * activity given to create(), carrying the bundle that AppUtils.createBundle builds.
 */
package zalsavel;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;

public final class ReferralEarnRocksClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private ReferralEarnRocksClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static ReferralEarnRocksClickListener create(MainActivity mainActivity) {
        return new ReferralEarnRocksClickListener(mainActivity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseActivity baseActivity = this.activity;
        // An empty extras array still goes through createBundle, so the new activity gets whatever
        // bundle that method makes from no values.
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(baseActivity, EarnMoreRocksActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        baseActivity.startActivity(intent);
    }
}
