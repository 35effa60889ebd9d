/*
 * Error callback for loading invite transactions: it logs the throwable and replaces the screen's
 * content with the error layout.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;
import rx.functions.Action1;

public final class InviteTransactionErrorHandler implements Action1
{
	public InviteTransactionErrorHandler(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
	
	private final InviteFriendsActivity activity;
	
	@Override
    public final void call(Object o)
    {
        // The value is cast to Throwable without a check.
        Throwable error = (Throwable) o;
        InviteFriendsActivity.log.error(error, "Could not retrieve invite transactions");
        activity.setContentView(R.layout.invite_friends_error);
    }
}
