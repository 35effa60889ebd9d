/*
 * Click listener tied to one wheel view that collapses it on each click. Instances come only from
 * the static create factory, because the constructor is private.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.views.wheel.WheelReceiveRockView;

public final class WheelTouchListener implements View.OnClickListener
{
    private final WheelReceiveRockView wheel;
    
    @Override
    public final void onClick(final View view) {
        this.wheel.collapse();
    }
    
    private WheelTouchListener(final WheelReceiveRockView wheel) {
        this.wheel = wheel;
    }
    
    public static WheelTouchListener create(final WheelReceiveRockView wheelReceiveRockView) {
        return new WheelTouchListener(wheelReceiveRockView);
    }
}
