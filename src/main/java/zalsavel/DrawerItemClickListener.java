/*
 * Adapter that forwards drawer item clicks to BaseDrawerActivity.onDrawerItemClicked and returns
 * its boolean to the drawer library.
 */
package zalsavel;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerItemClickListener
        implements Drawer.OnDrawerItemClickListener
{
    private final BaseDrawerActivity activity;

    private DrawerItemClickListener(BaseDrawerActivity activity)
    {
        this.activity = activity;
    }

    public static DrawerItemClickListener create(BaseDrawerActivity activity)
    {
        return new DrawerItemClickListener(activity);
    }

    @Override
    public final boolean onItemClick(View paramView, int paramInt, IDrawerItem paramIDrawerItem)
    {
        // Only the clicked item reaches the activity; the view and position are dropped, so
        // handling must rely on the item alone.
        return this.activity.onDrawerItemClicked(paramIDrawerItem);
    }
}
