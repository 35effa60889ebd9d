/*
 * Holds an ad layout as a FrameLayout and, on request, looks up its ad child views by ID so
 * callers can fill them without searching again. The view IDs come from com.facebook.ads.R.
 * bindViews must run after the children exist. Until then adViews is null, and each call replaces
 * the holder with a fresh one.
 */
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

    /**
     * findViewById searches only this view's own subtree. An ID missing from the inflated layout
     * therefore leaves its holder field null instead of failing. A view of the wrong type fails
     * its cast with ClassCastException.
     */
    public void bindViews() {
        adViews = new ViewerAdView.AdViewHolder();
        adViews.mediaContainer = (FrameLayout) findViewById(R.id.ad_media_container);
        adViews.title = (TextView) findViewById(R.id.title);
        adViews.subtitle = (TextView) findViewById(R.id.txt_subtitle);
        adViews.socialContext = (TextView) findViewById(R.id.ad_social_context);
        adViews.sponsoredLabel = (TextView) findViewById(R.id.ad_sponsored_label);
        adViews.callToAction = (TextView) findViewById(R.id.ad_call_to_action_text);
        adViews.body = (TextView) findViewById(R.id.ad_body);
        adViews.coverImage = (ImageView) findViewById(R.id.ad_cover_image);
        adViews.iconImage = (ImageView) findViewById(R.id.icon);
        adViews.adChoicesIcon = (ImageView) findViewById(R.id.ad_choices_icon);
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
