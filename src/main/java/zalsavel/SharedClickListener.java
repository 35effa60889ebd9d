/*
 * A single shared click listener, created once in a static initializer and reached through
 * getInstance. Each click calls WheelReceiveRockView.noOp() and ignores which view was clicked.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.views.wheel.WheelReceiveRockView;

public final class SharedClickListener implements View.OnClickListener
{
    private static final SharedClickListener instance;
    
    static {
        instance = new SharedClickListener();
    }
    
    private SharedClickListener() {
    }
    
    public static SharedClickListener getInstance() {
        return SharedClickListener.instance;
    }
    
    @Override
    public final void onClick(final View view) {
        WheelReceiveRockView.noOp();
    }
}
