/*
 * A ViewerAdView variant whose bindViews fills its own AvocarrotViewHolder with eight views,
 * without looking up a body text or an ad-choices icon. It uses the same com.facebook.ads.R IDs as
 * the parent class.
 */
package com.zalsavel.mangarock.android.viewer.internal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;

public class ViewerAvocarrotAdView extends ViewerAdView {

    public ViewerAvocarrotAdView(Context context) {
        super(context);
    }

    public ViewerAvocarrotAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerAvocarrotAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewerAvocarrotAdView.AvocarrotViewHolder avocarrotViews;

    /**
     * This replaces the parent's lookup entirely and does not call super, so the inherited adViews
     * field is left as it was. The views bound here are reachable only through avocarrotViews.
     * Because the method is final, no further subclass can change this binding.
     */
    @Override
    public final void bindViews() {
        avocarrotViews = new AvocarrotViewHolder();
        avocarrotViews.mediaContainer = (FrameLayout) findViewById(R.id.ad_media_container);
        avocarrotViews.title = (TextView) findViewById(R.id.title);
        avocarrotViews.subtitle = (TextView) findViewById(R.id.txt_subtitle);
        avocarrotViews.socialContext = (TextView) findViewById(R.id.ad_social_context);
        avocarrotViews.sponsoredLabel = (TextView) findViewById(R.id.ad_sponsored_label);
        avocarrotViews.callToAction = (TextView) findViewById(R.id.ad_call_to_action_text);
        avocarrotViews.coverImage = (ImageView) findViewById(R.id.ad_cover_image);
        avocarrotViews.iconImage = (ImageView) findViewById(R.id.icon);
    }

    public final class AvocarrotViewHolder {
        public FrameLayout mediaContainer;
        public TextView title;
        public TextView subtitle;
        public TextView socialContext;
        public TextView sponsoredLabel;
        public TextView callToAction;
        public ImageView coverImage;
        public ImageView iconImage;
    }
}
