/*
 * Receives the generated invite links map and stores it on the activity; if a share was requested
 * earlier, it clears that flag, performs the share and hides the progress indicator.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;

import java.util.Map;

final class ShareMapCallback implements InviteLinks.InviteLinksCallback
{
	private final InviteFriendsActivity activity;
	
	@Override
    public final void onLinksReady(Map map)
    {
        activity.referralCodes = map;
        // a share requested before the links were ready is carried out now
        if (activity.sharePending)
        {
            activity.sharePending = false;
            activity.onButtonShareClick();
            activity.hideProgress();
        }
    }
	
	ShareMapCallback(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
}
