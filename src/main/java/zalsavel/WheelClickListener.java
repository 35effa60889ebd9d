/*
 * Click listener bound to one wheel view through the create factory; a click on the view it is
 * attached to collapses that wheel. The private constructor means instances come only from create.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.views.wheel.WheelReceiveRockView;

public final class WheelClickListener implements View.OnClickListener
{
    private final WheelReceiveRockView wheel;
    
    @Override
    public final void onClick(final View view) {
        this.wheel.collapse();
    }
    
    private WheelClickListener(final WheelReceiveRockView wheel) {
        this.wheel = wheel;
    }
    
    public static WheelClickListener create(final WheelReceiveRockView wheelReceiveRockView) {
        return new WheelClickListener(wheelReceiveRockView);
    }
}
