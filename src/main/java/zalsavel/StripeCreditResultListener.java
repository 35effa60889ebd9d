/*
 * Dialog button handler that abandons the credit screen: it marks the activity's result as
 * cancelled, restarts BootstrapActivity in a fresh task and finishes the credit activity.
 */
package zalsavel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import com.zalsavel.mangarock.android.screens.stripe_credit.StripeCreditActivity;

public final class StripeCreditResultListener implements DialogInterface.OnClickListener {
    private final StripeCreditActivity owner;

    private StripeCreditResultListener(StripeCreditActivity owner) {
        this.owner = owner;
    }

    public static StripeCreditResultListener create(StripeCreditActivity owner) {
        return new StripeCreditResultListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setResult(Activity.RESULT_CANCELED);

        Intent back = new Intent(owner, BootstrapActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both, the existing task's
        // activities are cleared and BootstrapActivity becomes its root.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        owner.startActivity(back);
        owner.finish();
    }
}
