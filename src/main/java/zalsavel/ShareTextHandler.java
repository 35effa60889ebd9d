/*
 * Takes the invite code, stores it as the activity's referral code, shows it in the share text,
 * and starts link generation for the current user with a ShareMapCallback to receive the links.
 */
package zalsavel;

import android.text.Html;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;
import rx.functions.Action1;

final class ShareTextHandler implements Action1
{
	private final InviteFriendsActivity activity;
	
	@Override
    public final void call(Object o)
    {
        String inviteCode = (String) o;
        activity.referralCode = inviteCode;
        activity.mShareTextView.setText(Html.fromHtml(activity.getString(R.string.invite_code_share, inviteCode)));
        InviteLinks.generate(inviteCode, RepositoryManager.getInstance().getAccountRepository().getCurrentUser(), new ShareMapCallback(activity));
    }
	
	ShareTextHandler(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
}
