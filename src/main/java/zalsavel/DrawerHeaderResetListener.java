/*
 * Shared click listener that calls the static DrawerHeaderHolder.reset, so it is tied to no holder
 * instance.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.DrawerHeaderHolder;

public final class DrawerHeaderResetListener implements View.OnClickListener {

    public static DrawerHeaderResetListener getInstance() {
        return INSTANCE;
    }

    /**
     * onClick reads no state, so a single instance is enough.
     */
    private static final DrawerHeaderResetListener INSTANCE = new DrawerHeaderResetListener();

    @Override
    public void onClick(View view) {
        DrawerHeaderHolder.reset();
    }

    private DrawerHeaderResetListener() {
    }
}
