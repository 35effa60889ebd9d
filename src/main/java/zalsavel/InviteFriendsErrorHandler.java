/*
 * Stateless error callback that passes each throwable to InviteFriendsActivity.logError;
 * InviteFriendsLoadHandler uses the single shared instance for the invite code request.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;
import rx.functions.Action1;

final class InviteFriendsErrorHandler implements Action1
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
    public final void call(Object o)
    {
        InviteFriendsActivity.logError((Throwable) o);
    }
}
