package com.zalsavel.mangarock.android.viewer.internal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;

import zalsavel.TagLogger;

public class ViewerAdView extends FrameLayout {
    private static final TagLogger logger = TagLogger.builder().tag("ViewerAdView").build();

    public ViewerAdView(Context context) {
        super(context);
    }

    public ViewerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewerAdView.AdViewHolder adViews;

    public void bindViews() {
        adViews = new ViewerAdView.AdViewHolder();
        adViews.mediaContainer = (FrameLayout) findViewById(2131690270);
        adViews.title = (TextView) findViewById(R.id.title);
        adViews.subtitle = (TextView) findViewById(2131690143);
        adViews.socialContext = (TextView) findViewById(2131690141);
        adViews.sponsoredLabel = (TextView) findViewById(2131690132);
        adViews.callToAction = (TextView) findViewById(2131690142);
        adViews.body = (TextView) findViewById(2131690140);
        adViews.coverImage = (ImageView) findViewById(2131690134);
        adViews.iconImage = (ImageView) findViewById(R.id.icon);
        adViews.adChoicesIcon = (ImageView) findViewById(2131690272);
    }

    public final class AdViewHolder {
        FrameLayout mediaContainer;
        public TextView title;
        public TextView subtitle;
        public TextView socialContext;
        public TextView sponsoredLabel;
        public TextView callToAction;
        public TextView body;
        public ImageView coverImage;
        public ImageView iconImage;
        public ImageView adChoicesIcon;

        AdViewHolder() {
        }
    }
}
