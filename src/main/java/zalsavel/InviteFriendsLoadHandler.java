/*
 * Runs when the friend list arrives: it picks the invite screen layout, binds its views, fills the
 * title and description texts, and then requests the invite code, whose value flows to
 * ShareTextHandler and from there through InviteLinks to ShareMapCallback.
 */
package zalsavel;

import android.text.Html;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.invite_friends.InviteFriendsActivity;

import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public final class InviteFriendsLoadHandler implements Action1
{
	public InviteFriendsLoadHandler(InviteFriendsActivity activity)
	{
		this.activity = activity;
	}
	
	private final InviteFriendsActivity activity;
	
	@Override
    public final void call(Object o)
    {
        activity.friends = (List) o;
        if (activity.friends != null && activity.friends.size() > 0)
            activity.setContentView(R.layout.invite_friends_with_history);
        else
            activity.setContentView(R.layout.invite_friends_first);
        // Binding must follow setContentView because the layout chosen above decides which views
        // exist; the description fields are null-checked since a layout may lack them.
        ButterKnife.bind(activity);
        
        HashMap icons = new HashMap<>();
        // The key ic_rock maps to the rock drawable for IconTextHelper.replaceIcons in the
        // uppercased title.
        icons.put("ic_rock", R.drawable.rock_icon);
        activity.mTitleTextView.setText(IconTextHelper.replaceIcons(activity.getString(R.string.invite_title, Integer.valueOf(RewardConfig.getInviteReward())).toUpperCase(),
                icons), TextView.BufferType.SPANNABLE);
        if (activity.mDescriptionTextView != null)
            activity.mDescriptionTextView.setText(Html.fromHtml(activity.getString(R.string.invite_reward_description, Integer.valueOf(RewardConfig.getInviteReward()))));
        if (activity.mDescriptionTextView3 != null)
            activity.mDescriptionTextView3.setText(Html.fromHtml(activity.getString(R.string.invite_steps_description)));
        if (activity.friends != null && activity.friends.size() > 0)
            activity.updateFriendViews();
        
        Observable<String> inviteCode = RepositoryManager.getInstance().getAccountRepository().getInviteCode();
        Observable scheduled = (Observable) SchedulerTransformers.<String>applySchedulers().call(inviteCode);
        ((Observable) activity.bindToLifecycle().call(scheduled)).subscribe(new ShareTextHandler(activity), InviteFriendsErrorHandler.getInstance());
        // The options menu is rebuilt after the layout swap.
        activity.invalidateOptionsMenu();
    }
}
