/*
 * Updates the drawer header's news badge from an emitted Integer count: zero or negative hides it,
 * otherwise it shows the count capped at "9+" and is visible unless the app preference hides it.
 */
package zalsavel;

import android.widget.TextView;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.DrawerHeaderHolder;
import rx.functions.Action1;

public final class NewsBadgeConsumer
        implements Action1
{
    private final BaseDrawerActivity activity;

    public NewsBadgeConsumer(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void call(Object paramObject)
    {
        DrawerHeaderHolder holder = this.activity.drawerHeaderHolder;
        // A null emission fails here when the Integer is unboxed.
        int count = (Integer) paramObject;
        TextView newsBadge;
        int visibility;
        if (count <= 0) {
            newsBadge = holder.mNewsBadge;
            visibility = 8;
        } else {
            // Caps the text at two characters: a count of 12 shows "9+" while 7 shows "7".
            if (count > 9) {
                holder.mNewsBadge.setText("9+");
            } else {
                holder.mNewsBadge.setText("" + count);
            }
            newsBadge = holder.mNewsBadge;
            // the badge stays hidden when the preference says so, even with unread news
            visibility = AppPreferences.shouldHideNewsBadge() ? 8 : 0;
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so a hidden badge takes no layout space.
        newsBadge.setVisibility(visibility);
    }
}
