package zalsavel;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;

/**
 * Stateless singleton. It passes the throwable to the activity's static handler and holds no
 * activity reference.
 */
final class InviteFriendsErrorHandler implements Callback
{
	private static final InviteFriendsErrorHandler INSTANCE = new InviteFriendsErrorHandler();
	
	private InviteFriendsErrorHandler()
	{
		
	}
	
	public static InviteFriendsErrorHandler getInstance()
	{
		return INSTANCE;
	}
	
	@Override
    public final void accept(Object o)
    {
        InviteFriendsActivity.onInviteCodeError((Throwable) o);
    }
}
