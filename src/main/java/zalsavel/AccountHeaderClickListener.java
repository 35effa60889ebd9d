/*
 * Adapter that forwards clicks on the drawer account header's selection view to
 * BaseDrawerActivity.onAccountSelectionToggled and hands that boolean back to the drawer library
 * unchanged.
 */
package zalsavel;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class AccountHeaderClickListener
        implements AccountHeader.OnAccountHeaderSelectionViewClickListener
{
    private final BaseDrawerActivity activity;

    private AccountHeaderClickListener(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }

    public static AccountHeaderClickListener create(BaseDrawerActivity activity)
    {
        return new AccountHeaderClickListener(activity);
    }

    @Override
    public final boolean onClick(View paramView, IProfile paramIProfile)
    {
        // The clicked view and profile are ignored; the activity alone decides, through its return
        // value, whether the click counts as handled.
        return this.activity.onAccountSelectionToggled();
    }
}
