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

    @Override
    public final void bindViews() {
        avocarrotViews = new AvocarrotViewHolder();
        avocarrotViews.mediaContainer = (FrameLayout) findViewById(2131690270);
        avocarrotViews.title = (TextView) findViewById(R.id.title);
        avocarrotViews.subtitle = (TextView) findViewById(2131690143);
        avocarrotViews.socialContext = (TextView) findViewById(2131690141);
        avocarrotViews.sponsoredLabel = (TextView) findViewById(2131690132);
        avocarrotViews.callToAction = (TextView) findViewById(2131690142);
        avocarrotViews.coverImage = (ImageView) findViewById(2131690134);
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
