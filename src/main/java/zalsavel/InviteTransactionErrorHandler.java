package zalsavel;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;

/**
 * Logs the failure and replaces the screen with the error layout.
 */
public final class InviteTransactionErrorHandler implements Callback
{
	public InviteTransactionErrorHandler(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
	
	private final InviteFriendsActivity activity;
	
	@Override
    public final void accept(Object o)
    {
        Throwable error = (Throwable) o;
        InviteFriendsActivity.LOGGER.error(error, "Could not retrieve invite transactions");
        activity.setContentView(2130903314);
    }
}
