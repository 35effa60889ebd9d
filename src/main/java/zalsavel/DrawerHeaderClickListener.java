/*
 * Click listener that toggles the given DrawerHeaderHolder whenever its view is clicked; the
 * clicked view itself is not used.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.DrawerHeaderHolder;

public final class DrawerHeaderClickListener implements View.OnClickListener {

    private final DrawerHeaderHolder holder;

    private DrawerHeaderClickListener(DrawerHeaderHolder holder) {
        this.holder = holder;
    }

    /**
     * Each call wraps the holder in a new listener.
     */
    public static DrawerHeaderClickListener create(DrawerHeaderHolder holder) {
        return new DrawerHeaderClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.toggle();
    }
}
