/*
 * Sets each accepted view's animator to the default interpolator of a ValueAnimator, created
 * lazily once and shared by later views.
 */
package zalsavel;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

class ViewAnimationHelper implements ViewConsumer {
    private TimeInterpolator interpolator;

    @Override
    public void accept(View view) {
        if (interpolator == null) {
            interpolator = (new ValueAnimator()).getInterpolator();
        }
        view.animate().setInterpolator(interpolator);
    }
}
