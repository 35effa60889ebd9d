/*
 * Adapter that forwards account header profile changes to the drawer activity's onProfileClicked
 * and returns its boolean result to the header unchanged. It keeps a strong reference to the
 * activity, is built only through create, and ignores the view and flag arguments.
 */
package zalsavel;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerAccountChangeListener implements AccountHeader.OnAccountHeaderListener {

    private final BaseDrawerActivity activity;

    public static DrawerAccountChangeListener create(BaseDrawerActivity activity) {
        return new DrawerAccountChangeListener(activity);
    }

    private DrawerAccountChangeListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onProfileChanged(View view, IProfile iProfile, boolean b) {
        return this.activity.onProfileClicked(iProfile);
    }
}
