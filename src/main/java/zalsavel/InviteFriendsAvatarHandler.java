/*
 * Shows up to two friend avatars on the invite screen from a list of ParseUser objects: two or
 * more friends fill both image views, one fills the first and hides the second, and a null list
 * changes nothing.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;
import com.parse.ParseUser;

import java.util.List;
import rx.functions.Action1;

public final class InviteFriendsAvatarHandler implements Action1
{
	public InviteFriendsAvatarHandler(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
	
	private final InviteFriendsActivity activity;
	
	@Override
	public final void call(Object o)
	{
        List friends = (List) o;
        if (friends != null)
        {
            // Only the first two entries are used; with five friends the other three are not
            // shown.
            if (friends.size() > 1)
            {
                activity.mFriendImageView1.setVisibility(View.VISIBLE);
                activity.mFriendImageView2.setVisibility(View.VISIBLE);
                activity.loadAvatar((ParseUser) friends.get(0), activity.mFriendImageView1);
                activity.loadAvatar((ParseUser) friends.get(1), activity.mFriendImageView2);
                return;
            }
            if (friends.size() > 0)
            {
                activity.mFriendImageView1.setVisibility(View.VISIBLE);
                activity.mFriendImageView2.setVisibility(View.GONE);
                activity.loadAvatar((ParseUser) friends.get(0), activity.mFriendImageView1);
                return;
            }
            // An empty list still shows the first view, but no avatar is loaded into it.
            activity.mFriendImageView1.setVisibility(View.VISIBLE);
            activity.mFriendImageView2.setVisibility(View.GONE);
        }
    }
}
