/*
 * Click listener that forwards a tap on its view to openLink on the held ad entry, passing the
 * Context captured when the listener was created; instances come from create because the
 * constructor is private.
 */
package zalsavel;

import android.content.Context;
import android.view.View;

final class ContextClickListener implements View.OnClickListener {
    private final ViewerLocalNativeAdEntry target;
    private final Context context;

    private ContextClickListener(ViewerLocalNativeAdEntry target, Context context) {
        this.target = target;
        this.context = context;
    }

    public static ContextClickListener create(ViewerLocalNativeAdEntry target, Context context) {
        return new ContextClickListener(target, context);
    }

    @Override
    public final void onClick(View view) {
         target.openLink(context);
    }
}
